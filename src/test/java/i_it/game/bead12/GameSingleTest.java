/*
 * Robolectric tests of the single-player game, played through GameSingle's board by tapping cells
 * and letting the main looper's clock run. Boards are written as five rows of digits joined by
 * '/', where 1 is the phone's bead, 2 the human's and 3 an empty cell; set() loads such a board
 * and text() reads it back. The tests cover legal and refused moves, the phone's answers, beat
 * chains, the game-over dialog, the stored totals and their upload to the stub server, resuming a
 * game left mid-play, and a few of AdvancedAI's searches called directly on a fixed board.
 */
package i_it.game.bead12;

import static i_it.game.bead12.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import i_it.game.ai.Utilities;
import i_it.game.ai.single.AdvancedAI;
import i_it.game.ai.single.GameAI;
import i_it.game.ai.single.ListModel;
import i_it.game.ai.two.ExtendedGameAI;
import i_it.game.gameboards.single.GameBoard;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;
import stubs.host.ShadowBoardSurfaceView;
import stubs.server.GameServer;

/** One player against the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBoardSurfaceView.class)
public class GameSingleTest {

    /**
     * The request name under which the stub GameServer records result uploads;
     * server.received(SENT) returns one map of form fields per post.
     */
    private static final String SENT = "record_play_result_single_game.php";

    @Before
    public void setUp() {
        quiet();
    }

    /** A game with its surface made, after the phone's opening move if the phone starts. */
    private static GameSingle play(ActivityController<GameSingle> controller) {
        // The surface is created before any idling, so the board already has one when the first
        // move is made and drawn.
        ShadowBoardSurfaceView.create(controller.get().gameBoard);
        // Three seconds is enough for the phone's opening move when the phone starts:
        // whenThePhoneStartsThePlayerWaitsForItsMove waits the same 3000 ms before the human's
        // turn comes.
        idle(3000);
        return controller.get();
    }

    private static GameSingle play(boolean isResume) {
        // isResume false asks for a fresh game; the resume test passes the menu's own intent,
        // which carries true.
        return play(open(GameSingle.class, new Intent(RuntimeEnvironment.getApplication(), GameSingle.class).putExtra("isResume", isResume)));
    }

    private static void tap(GameSingle game, int i, int j) {
        GameAI ai = game.gameBoard.gameAI;
        // Turns a board cell into the screen coordinates the game keeps for it in positionX and
        // positionY, so a tap lands on that cell's centre.
        GameTestSupport.tap(game.gameBoard, ai.positionX, ai.positionY, i, j);
    }

    /**
     * The first plain move of a human bead (from row, column to row, column), else its first beat:
     * after some openings of the phone the human can only beat.
     */
    private static int[] humanMove(GameAI ai) {
        // Cells are numbered 0 to 24 and split as row i / 5 and column i % 5, so i = 21 is (4,1).
        // The first pass looks only for plain steps and the second only for beats.
        for (int beat = 0; beat < 2; beat++)
            for (int i = 0; i < 25; i++)
                for (int k = 0; k < 25; k++)
                    if (ai.isHumanPlayer(i / 5, i % 5) && (beat == 0 ? ai.isMovable(i / 5, i % 5, k / 5, k % 5) : ai.isBeatable(i / 5, i % 5, k / 5, k % 5)))
                        return new int[]{i / 5, i % 5, k / 5, k % 5};
        // Reached only if the human has neither a step nor a beat, which a game that is still
        // running should never produce.
        throw new AssertionError("no human move");
    }

    /** The human beats the phone's last bead: 6 human beads left, so 12 obtained and 6 lost. */
    private static void winByBeat(GameSingle game) {
        set(game.gameBoard.gameAI.positionStatus, "33333/33333/33133/33233/22222");
        // On this board the human's (3,2) jumps the phone's only bead on (2,2) and lands on the
        // empty (1,2).
        tap(game, 3, 2);
        tap(game, 1, 2);
    }

    private static Dialog gameOver(String text) {
        // The dialog must be showing and not cancelable, so the player can leave only through its
        // replay or exit buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(text, shown(dialog.findViewById(R.id.txt_game_over)));
        return dialog;
    }

    @Test
    public void gameFromTheCarouselHumanMovePhoneAnswerAndBeat() {
        Intent intent = startFromCarousel(R.string.game_mode_single);
        assertEquals(GameSingle.class.getName(), intent.getComponent().getClassName());
        GameSingle game = play(open(GameSingle.class, intent));
        GameBoard board = game.gameBoard;
        GameAI ai = board.gameAI;
        // This bar runs only on the human's side at the start, so the human moves first in this
        // game.
        assertTrue(visible(game.rushProgressbarLeftTop));

        int[] move = humanMove(ai);
        tap(game, move[0], move[1]);
        tap(game, move[2], move[3]);
        assertEquals(2, ai.positionStatus[move[2]][move[3]]);
        assertEquals(3, ai.positionStatus[move[0]][move[1]]);
        // The hit counter counts the human's turns; after one move it reads 1.
        assertEquals("1", shown(game.txtHitTop));
        assertFalse(board.isMyTurn);

        String afterHuman = text(ai.positionStatus);
        int phoneBeads = count(ai.positionStatus, 1);
        idle(3000);
        assertTrue(board.isMyTurn);
        assertNotEquals(afterHuman, text(ai.positionStatus));
        // A plain human step takes nothing, so the phone keeps all its beads while it answers.
        assertEquals(phoneBeads, count(ai.positionStatus, 1));

        set(ai.positionStatus, "11111/11311/22123/22222/22222");
        board.callInvalidate();
        // The score counts phone beads taken out of twelve: this board holds 10 ones, so 12 - 10 =
        // 2. callInvalidate is needed to show it.
        assertEquals("2", shown(game.txtMyScoreTop));
        tap(game, 3, 2);
        tap(game, 1, 2);
        assertEquals("11111/11211/22323/22322/22222", text(ai.positionStatus));
        // The beat removes (2,2), leaving 9 phone beads, so the score reads 12 - 9 = 3.
        assertEquals("3", shown(game.txtMyScoreTop));
    }

    @Test
    public void aMoveThatIsNotAllowedChangesNothing() {
        GameSingle game = play(false);
        GameAI ai = game.gameBoard.gameAI;
        set(ai.positionStatus, "11111/11111/33333/33333/22222");
        tap(game, 4, 2);
        tap(game, 2, 2); // two cells away, nothing to jump
        // Tapping the phone's bead selects nothing, so neither tap moves a bead, the hit counter
        // stays 0 and the turn is still the human's.
        tap(game, 1, 2); // the phone's bead
        assertEquals("11111/11111/33333/33333/22222", text(ai.positionStatus));
        assertEquals("0", shown(game.txtHitTop));
        assertTrue(game.gameBoard.isMyTurn);
    }

    @Test
    public void multiBeatChainTakesTheBranchEndingOnTheTappedCell() {
        GameSingle game = play(false);
        GameAI ai = game.gameBoard.gameAI;
        // From (4,0) one beat reaches (2,2); there two chains branch: over (1,2) to (0,2), and over
        // (2,3) to (2,4) and on over (1,4) to (0,4).
        set(ai.positionStatus, "32333/22121/22313/21222/22222");
        // Each step reads from-row, from-column, to-row, to-column, then the jumped cell: 4022-31
        // jumps (3,1). The longest chain found runs to (0,2), yet the tap below picks the branch
        // to (0,4).
        assertEquals(Arrays.asList("4022-31", "2202-12"), ExtendedGameAI.getMaxPathToBeat(ai.getPositionStatus(), "4002"));
        tap(game, 4, 0);
        tap(game, 0, 4);
        // The three jumped beads (3,1), (2,3) and (1,4) are gone, leaving one phone bead on (1,2):
        // score 12 - 1 = 11. The whole chain still counts as a single hit.
        assertEquals("32332/22123/22333/23222/32222", text(ai.positionStatus));
        assertEquals("11", shown(game.txtMyScoreTop));
        assertEquals("1", shown(game.txtHitTop));
        assertFalse(game.gameBoard.isMyTurn);
    }

    @Test
    public void winShowsTheResultStoresItForLaterAndReplayStartsAnew() {
        GameSingle game = play(false);
        // Resume data uses '-' between rows and ',' between cells; a win must replace it with
        // Prefs.EMPTY.
        prefs().edit().putString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, "2,2,2,2,2-3,3,3,3,3-3,3,3,3,3-3,3,3,3,3-1,1,1,1,1").apply();
        winByBeat(game);
        Dialog dialog = gameOver(game.getString(R.string.games_you_win));
        assertEquals(Prefs.EMPTY, prefs().getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, ""));
        // Not signed in: the totals and the temporary totals (uploaded after sign-in) both grow.
        assertEquals(1, prefs().getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        assertEquals(6, prefs().getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
        assertEquals(1, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        assertEquals(12, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, 0));
        assertEquals(1, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, 0));

        // Replay restarts within the same activity: after the 3000 ms idle each side has 12 beads
        // again, the hit counter is back to 0 and the activity is not finishing.
        dialog.findViewById(R.id.btn_game_over_replay).performClick();
        idle(3000);
        assertFalse(dialog.isShowing());
        assertEquals(12, count(game.gameBoard.gameAI.positionStatus, 1));
        assertEquals(12, count(game.gameBoard.gameAI.positionStatus, 2));
        assertEquals("0", shown(game.txtHitTop));
        assertFalse(game.isFinishing());
    }

    @Test
    public void turnsThatRunOutCostLivesAndTheLastLosesThenExitLeaves() {
        GameSingle game = play(false);
        // Each turn that runs out hides one life icon, first index 2 and then index 1; the third
        // run-out loses the game. lost is copied from life because the lambda needs a variable
        // that never changes.
        for (int life = 2; life >= 1; life--) {
            int lost = life;
            idleUntil(() -> !visible(game.leftTopLife[lost]), 40000);
            assertFalse(visible(game.leftTopLife[lost]));
        }
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 40000);
        Dialog dialog = gameOver(game.getString(R.string.games_you_lose));
        assertEquals(1, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, 0));

        dialog.findViewById(R.id.btn_game_over_exit).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Prefs.EMPTY, prefs().getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, ""));
    }

    @Test
    public void resultIsPostedWhenSignedInAndKeptForLaterWhenTheServerFails() throws Exception {
        GameServer server = GameServer.shared();
        server.reset();
        // Posting only happens when signed in, so the profile id must exist on the server and be
        // written to prefs before the game opens.
        String profileId = registeredOnServer();
        prefs().edit().putBoolean(Prefs.IS_SIGN_IN, true).putString(Prefs.PROFILE_ID, profileId).apply();
        GameSingle game = play(false);
        winByBeat(game);
        await(() -> !server.received(SENT).isEmpty());
        List<Map<String, String>> sent = server.received(SENT);
        assertEquals(1, sent.size());
        assertEquals(profileId, sent.get(0).get("profile_id"));
        assertEquals("1", sent.get(0).get("win"));
        assertEquals("0", sent.get(0).get("lose"));
        assertEquals("6", sent.get(0).get("total_points"));
        assertEquals("12", sent.get(0).get("bead_obtained"));
        assertEquals("6", sent.get(0).get("bead_lost"));
        assertEquals("1", sent.get(0).get("hit"));
        // After a successful post the temporary totals return to 0, because nothing is left
        // waiting to be uploaded.
        assertEquals(0, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));

        // With the server unreachable the second win goes into the temporary totals as well as the
        // lasting ones, which reach 2 wins.
        server.setReachable(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_game_over_replay).performClick();
        idle(3000);
        winByBeat(game);
        await(() -> prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0) == 1);
        assertEquals(1, prefs().getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        assertEquals(2, prefs().getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        server.reset();
    }

    @Test
    public void leftMidGameIsResumedFromTheMenuAndClearedWhenFinished() {
        ActivityController<GameSingle> first = open(GameSingle.class, new Intent(RuntimeEnvironment.getApplication(), GameSingle.class));
        GameSingle game = play(first);
        int[] move = humanMove(game.gameBoard.gameAI);
        tap(game, move[0], move[1]);
        tap(game, move[2], move[3]);
        // The 3000 ms from play() plus these 5000 ms make about 8 seconds of play, hence at least
        // 7 in the stored timestamp.
        idle(5000);
        String board = text(game.gameBoard.gameAI.positionStatus);
        // Tearing the game down mid-play is what stores the resume data and the elapsed seconds.
        first.pause().stop().destroy();
        assertNotEquals(Prefs.EMPTY, prefs().getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY));
        long seconds = prefs().getLong(Prefs.SINGLE_PLAYER_TIMESTAMP, 0);
        assertTrue(seconds >= 7);

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ActivityController<Bead12> menu = Robolectric.buildActivity(Bead12.class).setup();
        assertTrue(visible(menu.get().findViewById(R.id.panel_resume)));
        menu.get().findViewById(R.id.btn_restart).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isResume", false));
        menu.pause().stop();

        GameSingle resumed = play(open(GameSingle.class, intent));
        assertEquals(board, text(resumed.gameBoard.gameAI.positionStatus));
        assertEquals("1", shown(resumed.txtHitTop));
        // The clock continues from the saved seconds instead of starting at zero: play() adds 3
        // more, and the hit counter and the turn come back too.
        assertTrue(resumed.seconds() >= seconds + 3);
        assertTrue(resumed.gameBoard.isMyTurn);

        winByBeat(resumed);
        assertEquals(Prefs.EMPTY, prefs().getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, ""));
        // Once the resumed game is won its resume data is cleared, so the menu hides its resume
        // panel when it is shown again.
        menu.restart().start().resume();
        assertFalse(visible(menu.get().findViewById(R.id.panel_resume)));
    }

    /** The phone's search on a board given as rows like text() writes them. */
    private static AdvancedAI advancedAI(String rows) {
        // Turns text()'s rows into the resume format: '/' becomes '-', and a comma goes between
        // two digits, so 12333 becomes 1,2,3,3,3. The static calls in the tests below come after
        // this construction.
        return new AdvancedAI(rows.replace('/', '-').replaceAll("(?<=\\d)(?=\\d)", ","));
    }

    @Test
    public void beatTreeAfterASimulatedMoveGrowsEveryRootFromThatMove() {
        advancedAI("33333/33333/31313/32323/13333");
        // Moves the phone's bead from (4,0) to (4,1); every root of the beat tree built afterwards
        // must hold that bead on (4,1).
        AdvancedAI.movePlayer("4041");
        List<ListModel> tree = AdvancedAI.getAllPathToBeat(2); // 3111-21 and 3313-23
        assertEquals(2, tree.size());
        for (ListModel node : tree) assertEquals(1, Utilities.getPositionStatus(node.getData())[4][1]);
    }

    @Test
    public void beatScoreCountsTheEnemyBeatStillOpenAfterIt() {
        // The phone's 0002-01 leaves the human's 4442-43 open: (1 - 1) * 5 + (1 - 1).
        Map.Entry<String, Integer> best = advancedAI("12333/33333/33333/33333/33312").beatAnalysis(1, true);
        assertEquals("0002-01", best.getKey());
        // With one enemy beat left open the score is (1 - 1) * 5 + (1 - 1) = 0.
        assertEquals(0, (int) best.getValue());
    }

    @Test
    public void dangerCountsOnlyBeatsThatCanBeMade() throws Exception {
        // Only 3212-22 takes the phone's 22; 2123-22 is blocked by 23 and would go on over 13.
        advancedAI("33333/33311/32113/33233/33333");
        // The method is private and static, so it is made accessible and invoked with a null
        // receiver.
        java.lang.reflect.Method danger = AdvancedAI.class.getDeclaredMethod("getMaxDangerPathForMove", int.class, String.class);
        danger.setAccessible(true);
        assertEquals(Arrays.asList("3212-22"), danger.invoke(null, 1, "2231"));
    }

    @Test
    public void whenThePhoneStartsThePlayerWaitsForItsMove() {
        GameBoard board;
        do {
            board = open(GameSingle.class, new Intent(RuntimeEnvironment.getApplication(), GameSingle.class)).get().gameBoard;
            ShadowBoardSurfaceView.create(board);
        } while (board.IS_ME_ELECTED); // the starter is drawn at random
        assertFalse(board.isMyTurn);
        idle(3000);
        assertTrue(board.isMyTurn);
    }

    @Test
    public void thePhonesMoveDueInTheBackgroundDrawsNothingAndTheGameGoesOn() {
        ActivityController<GameSingle> controller = open(GameSingle.class, new Intent(RuntimeEnvironment.getApplication(), GameSingle.class));
        GameSingle game = play(controller);
        int[] move = humanMove(game.gameBoard.gameAI);
        tap(game, move[0], move[1]);
        tap(game, move[2], move[3]);
        controller.pause().stop();
        ShadowBoardSurfaceView.destroy(game.gameBoard);
        // Six seconds cover the phone's move with the activity stopped and its surface destroyed;
        // the human's turn must still come.
        idle(6000);
        assertTrue(game.gameBoard.isMyTurn);
    }

    @Test
    public void duringAFurtherBeatOnlyTheBeadThatBeatMayGoOnBeating() {
        GameSingle game = play(false);
        GameAI ai = game.gameBoard.gameAI;
        set(ai.positionStatus, "13333/33133/33333/33133/22222");
        tap(game, 4, 2);
        tap(game, 2, 2); // beats (3,2); from (2,2) it can beat (1,2) too
        // After a beat that can go on, the game keeps (2,2) selected; only that bead may beat on.
        assertEquals(2, game.gameBoard.playerSelectX); // marked for the further beat
        tap(game, 4, 0);
        tap(game, 3, 0); // another bead's step is refused
        tap(game, 2, 2);
        tap(game, 0, 2);
        // (3,2) and then (1,2) are taken and the bead ends on (0,2); the refused step from (4,0)
        // leaves row 4 as it was apart from the moved (4,2).
        assertEquals("13233/33333/33333/33333/22322", text(ai.positionStatus));
    }

    /** A profile the server keeps, as Bead12's sign-in registers it; returns its id. */
    private static String registeredOnServer() throws Exception {
        // Sends a URL-encoded form POST like the menu's sign-in does and reads profile_id from the
        // JSON reply.
        HttpURLConnection connection = (HttpURLConnection) new URL(URLs.REGISTER_PROFILE).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("facebook_id=4242&device_id=d&player_name=Ada".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("profile_id");
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done, long maxMillis) {
        // Runs the clock in 500 ms steps until done holds or maxMillis passes, so 40000 allows at
        // most 80 steps. It does not fail by itself: callers check the condition afterwards.
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 500) idle(500);
    }
}
