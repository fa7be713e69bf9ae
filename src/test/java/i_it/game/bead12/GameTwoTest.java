/*
 * Robolectric tests of the two-players-on-one-phone game, driven through its screen: each test
 * opens GameTwo, either by a direct intent or through the menu's carousel, and brings up the
 * board's surface. It plays by pairs of taps on cell centres read from the board's AI, then checks
 * the board as text, the side to move, timers, lives, scores and the game-over dialog. Time passes
 * only as the main looper idles, so each turn timeout is reached with idle. A saved game travels
 * between activities through the default preferences.
 */
package i_it.game.bead12;

import static i_it.game.bead12.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import i_it.game.gameboards.two.GameBoard;
import i_it.game.utils.Prefs;
import stubs.host.ShadowBoardSurfaceView;

/** Two players on one phone; side 1 has the top beads, side 2 the bottom ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurfaceView.class)
public class GameTwoTest {

    /**
     * One turn's time limit in milliseconds (300 s): idling this long runs out the clock of the
     * side to move, and the resume test expects at least 300 saved seconds after one timeout.
     */
    private static final long TURN = 300000;

    @Before
    public void setUp() {
        quiet();
    }

    private static ActivityController<GameTwo> start() {
        ActivityController<GameTwo> controller = open(GameTwo.class, new Intent(RuntimeEnvironment.getApplication(), GameTwo.class));
        // Without this the board has no surface under Robolectric. It must follow setup, because
        // create only calls the SurfaceHolder callbacks already added to the holder.
        ShadowBoardSurfaceView.create(controller.get().gameBoard);
        return controller;
    }

    /**
     * A tap is a finger lifted on the cell's centre, so a move is two taps: first the bead, then
     * the target cell.
     */
    private static void tap(GameTwo game, int i, int j) {
        GameBoard board = game.gameBoard;
        GameTestSupport.tap(board, board.gameAI.positionX, board.gameAI.positionY, i, j);
    }

    private static String board(GameTwo game) {
        return text(game.gameBoard.gameAI.positionStatus);
    }

    /**
     * Side 1 fills the two top rows and the right two cells of the middle row, side 2 the rest,
     * and only the centre (2,2) is empty: 12 beads a side.
     */
    private static final String OPENING = "11111/11111/22311/22222/22222";

    @Test
    public void gameFromTheCarouselAMoveBySideAndABeat() {
        Intent intent = startFromCarousel(R.string.game_mode_two);
        assertEquals(GameTwo.class.getName(), intent.getComponent().getClassName());
        GameTwo game = open(GameTwo.class, intent).get();
        ShadowBoardSurfaceView.create(game.gameBoard);
        assertEquals(OPENING, board(game));
        assertTrue(visible(game.rushProgressbarRightTop));

        // Side 1 steps from (1,2) into the empty centre, which leaves (1,2) empty and hands the
        // turn to side 2.
        tap(game, 1, 2);
        tap(game, 2, 2);
        assertEquals("11111/11311/22111/22222/22222", board(game));
        assertEquals(2, game.gameBoard.electedPlayer);
        assertTrue(visible(game.rushProgressbarLeftTop));

        // Side 2 jumps from (3,2) over side 1's bead on (2,2) into (1,2); with no further beat
        // from there, the turn goes back to side 1.
        tap(game, 3, 2);
        tap(game, 1, 2);
        assertEquals("11111/11211/22311/22322/22222", board(game));
        assertEquals("1", shown(game.txtMyScoreTop));
        assertEquals("0", shown(game.txtOppScoreTop));
        assertEquals("2", shown(game.txtHitTop));
        assertEquals(1, game.gameBoard.electedPlayer);
    }

    @Test
    public void onlyTheSideToMoveMayMove() {
        GameTwo game = start().get();
        tap(game, 3, 2); // side 2's bead while side 1 is to move
        tap(game, 2, 2);
        // The refused tap pair leaves the board unchanged and side 1 still to move.
        assertEquals(OPENING, board(game));
        tap(game, 1, 2);
        tap(game, 2, 2);
        tap(game, 1, 1); // side 1 again
        tap(game, 1, 2);
        assertEquals("11111/11311/22111/22222/22222", board(game));
        assertEquals(2, game.gameBoard.electedPlayer);
    }

    @Test
    public void aBeatWithAnotherToFollowKeepsTheTurnUntilTheTimeout() {
        GameTwo game = start().get();
        set(game.gameBoard.gameAI.positionStatus, "11311/11111/22322/22122/22222");
        game.gameBoard.electedPlayer = 2;
        tap(game, 4, 2);
        tap(game, 2, 2);
        // A short idle lets the steps that the beat posted to the main looper run.
        idle(100);
        assertEquals("11311/11111/22222/22322/22322", board(game));
        assertEquals(2, game.gameBoard.electedPlayer);
        assertTrue(visible(game.killProgressTimerTop));

        // Within 5.1 s of idling the pending further beat from (2,2) over (1,2) expires, and the
        // turn passes to side 1.
        idle(5000);
        assertEquals(1, game.gameBoard.electedPlayer);
        assertFalse(visible(game.killProgressTimerTop));
        assertTrue(visible(game.rushProgressbarRightTop));
        assertFalse(visible(game.rushProgressbarLeftTop));
    }

    @Test
    public void turnsThatRunOutCostLivesUntilASideHasNoneAndReplayStartsWithTheOtherSide() {
        GameTwo game = start().get();
        idle(TURN + 1000);
        // Side 1 ran out first, so the top-right life markers are side 1's and the top-left ones
        // side 2's.
        assertFalse(visible(game.rightTopLife[2]));
        assertTrue(visible(game.leftTopLife[2]));
        assertEquals(2, game.gameBoard.electedPlayer);
        idle(3 * TURN); // side 2, side 1, side 2
        assertFalse(visible(game.rightTopLife[1]));
        assertFalse(visible(game.leftTopLife[1]));
        assertEquals(1, game.gameBoard.electedPlayer);
        idle(TURN); // side 1 had no life left
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so only the dialog's own buttons end the game.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(game.getString(R.string.games_bottom_wins), shown(dialog.findViewById(R.id.txt_game_over)));

        dialog.findViewById(R.id.btn_game_over_replay).performClick();
        assertEquals(2, game.gameBoard.electedPlayer);
        assertEquals(OPENING, board(game));
        assertTrue(visible(game.rightTopLife[1]) && visible(game.leftTopLife[2]));
    }

    @Test
    public void aSurroundedSideLosesAndTheSavedGameIsCleared() {
        // A saved game: rows split by "-", cells by ",", as the board text below shows, with side
        // 1 to move.
        prefs().edit().putString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, "3,3,3,3,3-3,3,3,3,3-1,1,1,3,3-1,1,1,3,3-2,2,3,1,3")
                .putInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, 1).apply();
        GameTwo game = start().get();
        assertEquals("33333/33333/11133/11133/22313", board(game));
        tap(game, 3, 2);
        tap(game, 4, 2); // side 2 can neither move nor beat now
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.games_top_wins), shown(dialog.findViewById(R.id.txt_game_over)));
        // A finished game leaves no saved game behind, so the next start begins afresh.
        assertEquals(Prefs.EMPTY, prefs().getString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, ""));

        dialog.findViewById(R.id.btn_game_over_exit).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void replayAfterAWinWhileAFurtherBeatWasPendingStartsAPlainGame() {
        GameTwo game = start().get();
        set(game.gameBoard.gameAI.positionStatus, "31333/33133/33333/33133/33233");
        game.gameBoard.electedPlayer = 2;
        tap(game, 4, 2);
        tap(game, 2, 2); // a beat with a further one pending
        tap(game, 2, 2);
        tap(game, 0, 0); // a chain of two beats takes side 1's last beads
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_game_over_replay).performClick();
        // Idles past the further-beat timeout seen above, so side 2's plain step below comes after
        // anything left pending from the finished game.
        idle(6000);
        tap(game, 2, 1);
        tap(game, 2, 2); // side 2 starts with a plain step
        // The opening with side 2's step from (2,1) into the centre: replay began with side 2 and
        // no beat pending.
        assertEquals("11111/11111/23211/22222/22222", board(game));
    }

    @Test
    public void duringAFurtherBeatOnlyTheBeadThatBeatMayGoOnBeating() {
        GameTwo game = start().get();
        set(game.gameBoard.gameAI.positionStatus, "11333/33133/33333/13133/22222");
        game.gameBoard.electedPlayer = 2;
        tap(game, 4, 2);
        tap(game, 2, 2); // beats (3,2); from (2,2) it can beat (1,2) too
        assertEquals(2, game.gameBoard.playerSelectX); // marked for the further beat
        tap(game, 4, 0);
        tap(game, 2, 0); // another bead's beat is refused
        tap(game, 2, 2);
        tap(game, 0, 2);
        // (3,0) still holds side 1's bead, so the refused beat from (4,0) took nothing; only the
        // marked bead beat again, over (1,2).
        assertEquals("11233/33333/33333/13333/22322", board(game));
    }

    @Test
    public void aGameLeftMidwayComesBackWhereItWas() {
        ActivityController<GameTwo> first = start();
        GameTwo game = first.get();
        tap(game, 1, 2);
        tap(game, 2, 2);
        // Side 2 lets its clock run out after side 1's step, losing a life, so side 1 is to move
        // when the game is left.
        idle(TURN + 1000); // side 2 loses a life, side 1 to move
        first.pause().stop().destroy();
        long seconds = prefs().getLong(Prefs.DOUBLE_PLAYER_TIMESTAMP, 0);
        // The saved count is in seconds: at least 300 after one full turn timeout.
        assertTrue(seconds >= TURN / 1000);

        GameTwo resumed = start().get();
        idle(2000);
        assertEquals("11111/11311/22111/22222/22222", board(resumed));
        assertEquals(1, resumed.gameBoard.electedPlayer);
        assertEquals("1", shown(resumed.txtHitTop));
        assertFalse(visible(resumed.leftTopLife[2]));
        assertTrue(visible(resumed.rightTopLife[2]));
        // The clock resumes from the saved count: two more seconds of idling add at least 2.
        assertTrue(resumed.seconds() >= seconds + 2);
        // The restored game still takes moves: side 1 steps into the cell its first move left
        // empty.
        tap(resumed, 1, 1);
        tap(resumed, 1, 2);
        assertEquals("11111/13111/22111/22222/22222", board(resumed));
    }
}
