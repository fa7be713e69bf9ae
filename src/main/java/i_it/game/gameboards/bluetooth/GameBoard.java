package i_it.game.gameboards.bluetooth;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import i_it.game.ai.two.ExtendedGameAI;
import i_it.game.ai.two.GameAI;
import i_it.game.bead12.GameBluetooth;
import i_it.game.bead12.R;
import i_it.game.gameboards.Coordinate;
import i_it.game.gameboards.DesignMethods;
import i_it.game.gameboards.Properties;
import i_it.game.libraries.ui.Theme;
import i_it.game.utils.Prefs;
import i_it.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * The board of a game between two phones. Player 2 is always this phone, drawn at the bottom, and
 * player 1 the peer. A move is sent in the sender's own cells; the receiver mirrors every cell
 * index i to 4 - i (half a turn of the board), so each phone keeps its own beads at the bottom.
 * Messages (besides GameBluetooth's own "pause" and "resume"):
 * "move:abcd" a step from (a,b) to (c,d); "beat:abcd:k" a single beat, k 1 when the sender keeps
 * the turn for a further beat; "path:abcd-ef,..." a chain of beats; "pass" the chain time ran out;
 * "timeout" the sender's turn time ran out (it loses a life); "replay:p" a new game in which p
 * moves first (in the receiver's coding).
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback
{
	private static final int OPP_PLAYER = 1;
	private static final int MY_PLAYER  = 2;
	private static final int PLAYER_SELECT = 1;
	private static final int PLAYER_MOVE   = 2;

	private static final String MOVE = "move", BEAT = "beat", PATH = "path", PASS = "pass",
			TIMEOUT = "timeout", REPLAY = "replay";

	public SurfaceHolder holder;
	public Context context;
	public Sound sound;
	public CountDownTimer timer, rushCounter;
	public GameBluetooth myActivity;

	/**
	 * rushCounter reads rushCounterDuration once, in the constructor.
	 */
	public int screenWidth, screenHeight, headerHeight, bannerHeight, actualHeight, screenCenterX, screenCenterY, rushCounterDuration = 30000;
	public int electedPlayer = OPP_PLAYER, firstSelectedPlayer;
	public boolean isMyTurn, isResume, isTimerOn, isNextBeatable;
	public boolean isSound, isMultiBeat, isMeKilledVibrate, isOpponentKilledVibrate;

	public Coordinate coordinate;
	public DesignMethods design;
	public GameAI gameAI;
	public Paint paintPlayerSelected, pathPaint;
	public Bitmap backgroundImage, bmpBead1, bmpBead2;
	public int MAX_PLAYER = Properties.MAX_PLAYER;

	public int playerSelectX, playerSelectY;
	public int playerSelectMoveStatus = PLAYER_SELECT;
	public int selectedCircleRadius, beadSize;

	private boolean isGameOver, isPeerAway;
	private int replayFirstPlayer;
	private AlertDialog resultDialog;

	public GameBoard(Context context)
	{
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		this.context = context;
		sound = new Sound(context);
		paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
		pathPaint = DesignMethods.getPathPaint();
		setFocusable(true);
		requestFocus();
		myActivity = (GameBluetooth) context;

		// The time for a further beat ran out on this phone: the turn passes to the peer.
		timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				myActivity.updateKillCounter((int) millisUntilFinished / 1000);
				callInvalidate();
			}

			@Override
			public void onFinish()
			{
				endBeatChain();
				playerSelectMoveStatus = PLAYER_SELECT;
				myActivity.send(PASS);
				passTurn(OPP_PLAYER);
				callInvalidate();
			}
		};

		// Both phones run the turn clock, but only the phone whose turn it is decides that it ran
		// out; the peer learns it from "timeout", so both take the same life.
		rushCounter = new CountDownTimer(rushCounterDuration, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Play has started once the turn clock runs (GameBluetooth starts it with the
				// stopwatch); from here on leaving the screen pauses and saves the game.
				if (!isGameOver)
					myActivity.isOnGame = true;
			}

			@Override
			public void onFinish()
			{
				if (isMyTurn)
				{
					endBeatChain();
					myActivity.send(TIMEOUT);
					myActivity.decreaseLife(MY_PLAYER);
				}
				playerSelectMoveStatus = PLAYER_SELECT;
				callInvalidate();
			}
		};

		isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
		isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
		isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
		isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

		setBackgroundColor(Color.TRANSPARENT);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Cell indices seen from the other phone: every digit d becomes 4 - d, "-" stays.
	 */
	private static String mirror(String cells)
	{
		StringBuilder mirrored = new StringBuilder();
		for (char c : cells.toCharArray())
			mirrored.append(Character.isDigit(c) ? (char) ('4' - c + '0') : c);
		return mirrored.toString();
	}

	private void passTurn(int player)
	{
		electedPlayer = player;
		isMyTurn = player == MY_PLAYER;
		rushCounter.cancel();
		myActivity.startRushProgressbar(player);
		rushCounter.start();
	}

	private void endBeatChain()
	{
		timer.cancel();
		isTimerOn = false;
		isNextBeatable = false;
		myActivity.hideKillCounter();
	}

	/**
	 * Draws straight onto the surface; only between surfaceCreated and surfaceDestroyed.
	 */
	public void callInvalidate()
	{
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;
		onDraw(canvas);
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Both phones run this after every move with the same board seen from either side, so the
	 * results agree: a side without beads, or with fewer than 3 and no move left, has lost.
	 */
	public void checkForGameCompletion()
	{
		int remainBeadStatus[] = gameAI.getRemainBeadStatus();
		if (remainBeadStatus[1] == 0 || (remainBeadStatus[1] < 3 && gameAI.isSurrounded(OPP_PLAYER)))
			showResult("win");
		else if (remainBeadStatus[0] == 0 || (remainBeadStatus[0] < 3 && gameAI.isSurrounded(MY_PLAYER)))
			showResult("lose");
	}

	public void drawBead(Canvas canvas, Bitmap bmpBead, int cx, int cy)
	{
		if (bmpBead != null)
			canvas.drawBitmap(bmpBead, cx - beadSize, cy - beadSize, null);
	}

	public void drawCircles(Canvas canvas)
	{
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
			{
				if (gameAI.positionStatus[i][j] == OPP_PLAYER)
					drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
				else if (gameAI.positionStatus[i][j] == MY_PLAYER)
					drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
			}
	}

	public void drawPath(List<String> pathCoordinates)
	{
		Canvas canvas = holder.lockCanvas(null);
		onDraw(canvas);
		for (String s : pathCoordinates)
		{
			int p[] = gameAI.stringToArrayInt(s);
			canvas.drawLine(gameAI.positionX[p[0]][p[1]], gameAI.positionY[p[0]][p[1]],
					gameAI.positionX[p[2]][p[3]], gameAI.positionY[p[2]][p[3]], pathPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}

	public void drawSelectedPlayer(int x, int y)
	{
		Canvas canvas = holder.lockCanvas(null);
		onDraw(canvas);
		canvas.drawCircle(gameAI.positionX[x][y], gameAI.positionY[x][y], selectedCircleRadius, paintPlayerSelected);
		holder.unlockCanvasAndPost(canvas);
	}

	public int[][] getPositionStatus()
	{
		return gameAI.positionStatus;
	}

	/**
	 * Saved positions are used only while a game is on and some are saved.
	 */
	public void newGame()
	{
		coordinate = new Coordinate(getContext());
		coordinate.prepare(screenWidth, screenHeight);
		gameAI = new GameAI(getContext());
		gameAI.positionX = coordinate.getPositionX();
		gameAI.positionY = coordinate.getPositionY();
		gameAI.initStatusArray();
		design = new DesignMethods(getContext());

		backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);
		bmpBead1 = Theme.getBeadIcon(context, OPP_PLAYER);
		bmpBead2 = Theme.getBeadIcon(context, MY_PLAYER);
		beadSize = bmpBead1.getHeight() / 2;
		selectedCircleRadius = beadSize + 6;

		if (isResume && myActivity.isOnGame
				&& !myActivity.getPreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER).equals(Prefs.EMPTY))
			gameAI.restorePositionStatusFromPreference(myActivity, Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
		firstSelectedPlayer = electedPlayer;
		callInvalidate();
		myActivity.loadInterstitial();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (backgroundImage != null)
			canvas.drawBitmap(backgroundImage, 0, 0, null);
		if (isTimerOn)
			paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
		// Each score is how many beads the other side has lost.
		myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[1], MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
		design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
		drawCircles(canvas);
	}

	/**
	 * Only this phone's beads, and only on its turn while the peer is not away (paused). Taps go
	 * as on the two-player board: select, chain of beats, deselect, reselect, then a step or a
	 * beat; a step is refused while a further beat is pending.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() != MotionEvent.ACTION_UP || !isMyTurn || isGameOver || isPeerAway)
			return true;
		int touched[] = gameAI.getTouchedArrayLocation((int) event.getX(), (int) event.getY());
		int x = touched[0], y = touched[1];
		int whichPlayerIsThis = gameAI.whichPlayer(x, y);
		String oneMove = "" + playerSelectX + playerSelectY + x + y;
		List<String> pathBeatCoordinates = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), oneMove);

		if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayerIsThis == MY_PLAYER && gameAI.isSelectable(x, y))
		{
			sound.play(Sound.SOUND_SELECT, isSound);
			playerSelectMoveStatus = PLAYER_MOVE;
			playerSelectX = x;
			playerSelectY = y;
			drawSelectedPlayer(x, y);
		}
		else if (playerSelectMoveStatus == PLAYER_MOVE && pathBeatCoordinates.size() > 1 && isMultiBeat)
		{
			playerSelectMoveStatus = PLAYER_SELECT;
			myActivity.send(PATH + ":" + TextUtils.join(",", pathBeatCoordinates));
			drawPath(pathBeatCoordinates);
			gameAI.beatPath(pathBeatCoordinates);
			sound.play(Sound.SOUND_BEAT, isSound);
			if (isOpponentKilledVibrate)
				myActivity.vibrate();
			endBeatChain();
			afterMove(OPP_PLAYER);
		}
		else if (gameAI.isSameLocation(playerSelectX, playerSelectY, x, y))
		{
			playerSelectMoveStatus = PLAYER_SELECT;
			callInvalidate();
		}
		else if (whichPlayerIsThis == MY_PLAYER)
		{
			if (gameAI.isSelectable(x, y))
			{
				playerSelectX = x;
				playerSelectY = y;
				playerSelectMoveStatus = PLAYER_MOVE;
				drawSelectedPlayer(x, y);
			}
		}
		else if (playerSelectMoveStatus == PLAYER_MOVE)
		{
			if (gameAI.isMovable(playerSelectX, playerSelectY, x, y) && !isNextBeatable)
			{
				playerSelectMoveStatus = PLAYER_SELECT;
				sound.play(Sound.SOUND_DROP, isSound);
				gameAI.movePlayer(playerSelectX, playerSelectY, x, y);
				myActivity.send(MOVE + ":" + oneMove);
				afterMove(OPP_PLAYER);
			}
			else if (gameAI.isBeatable(playerSelectX, playerSelectY, x, y))
			{
				playerSelectMoveStatus = PLAYER_SELECT;
				sound.play(Sound.SOUND_BEAT, isSound);
				gameAI.makeBeat(playerSelectX, playerSelectY, x, y);
				if (isOpponentKilledVibrate)
					myActivity.vibrate();
				// A further beat from the landing cell keeps the turn for the chain time.
				isNextBeatable = gameAI.isBeatableFromLocation(x, y);
				myActivity.send(BEAT + ":" + oneMove + ":" + (isNextBeatable ? 1 : 0));
				if (isNextBeatable)
				{
					timer.cancel();
					isTimerOn = true;
					timer.start();
					afterMove(MY_PLAYER);
				}
				else
				{
					endBeatChain();
					afterMove(OPP_PLAYER);
				}
			}
		}
		return true;
	}

	/**
	 * One move made on either phone: the hit counter, the turn (the clock restarts only when the
	 * turn changes hands), the drawing and the end of the game.
	 */
	private void afterMove(int nextPlayer)
	{
		myActivity.incrementHitCounter();
		if (nextPlayer != electedPlayer)
			passTurn(nextPlayer);
		callInvalidate();
		checkForGameCompletion();
	}

	public void paintSelectedPlayer(Canvas c, int x, int y)
	{
		int tempStatus = gameAI.positionStatus[x][y];
		if (tempStatus == MY_PLAYER || tempStatus == OPP_PLAYER)
			c.drawCircle(gameAI.positionX[x][y], gameAI.positionY[x][y], selectedCircleRadius, paintPlayerSelected);
	}

	/**
	 * Every message from the peer, and a local "exit" when the link is lost.
	 */
	public void takeAction(String message)
	{
		String part[] = message.split(":");
		switch (part[0])
		{
			case MOVE:
				gameAI.movePlayer(mirror(part[1]));
				sound.play(Sound.SOUND_DROP, isSound);
				afterMove(MY_PLAYER);
				break;
			case BEAT:
				gameAI.makeBeat(mirror(part[1]));
				sound.play(Sound.SOUND_BEAT, isSound);
				if (isMeKilledVibrate)
					myActivity.vibrate();
				afterMove(part[2].equals("1") ? OPP_PLAYER : MY_PLAYER);
				break;
			case PATH:
				List<String> path = new ArrayList<>();
				for (String step : part[1].split(","))
					path.add(mirror(step));
				drawPath(path);
				gameAI.beatPath(path);
				sound.play(Sound.SOUND_BEAT, isSound);
				if (isMeKilledVibrate)
					myActivity.vibrate();
				afterMove(MY_PLAYER);
				break;
			case PASS:
				passTurn(MY_PLAYER);
				break;
			case TIMEOUT:
				myActivity.decreaseLife(OPP_PLAYER);
				break;
			case REPLAY:
				// Both players may press replay at once; the game already restarted then.
				if (isGameOver)
				{
					replayFirstPlayer = Integer.parseInt(part[1]);
					resultDialog.dismiss();
					myActivity.replay();
				}
				break;
			case "pause":
				isPeerAway = true;
				myActivity.pauseGame(false);
				break;
			case "resume":
				isPeerAway = false;
				myActivity.resumeGame();
				break;
			case "exit":
				timer.cancel();
				rushCounter.cancel();
				if (resultDialog != null)
					resultDialog.dismiss();
				// Nothing is left to save or resume.
				myActivity.isOnGame = false;
				myActivity.exitBoard();
				break;
		}
	}

	public void replay()
	{
		isResume = false;
		resetGame();
	}

	/**
	 * The side that did not start the last game starts this one, unless the peer's replay named the
	 * first player already.
	 */
	public void resetGame()
	{
		gameAI.initStatusArray();
		firstSelectedPlayer = replayFirstPlayer != 0 ? replayFirstPlayer
				: (firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER);
		replayFirstPlayer = 0;
		isGameOver = false;
		endBeatChain();
		playerSelectMoveStatus = PLAYER_SELECT;
		myActivity.resetHitCounter();
		myActivity.restartClock();
		myActivity.resetLife();
		passTurn(firstSelectedPlayer);
		callInvalidate();
		myActivity.loadInterstitial();
	}

	/**
	 * result is "win" or "lose" for this phone. The dialog cannot be dismissed: replay starts a new
	 * game on both phones, exit leaves (the peer then loses the link and leaves too).
	 */
	public void showResult(String result)
	{
		isGameOver = true;
		myActivity.isOnGame = false;
		rushCounter.cancel();
		endBeatChain();
		myActivity.stopRushCounterProgressbar();
		myActivity.stopStopwatchTimer();
		resultDialog = new AlertDialog.Builder(context)
				.setTitle(result.equals("win") ? R.string.games_you_win : R.string.games_you_lose)
				.setCancelable(false)
				.setPositiveButton(R.string.games_replay, (dialog, which) -> {
					myActivity.replay();
					myActivity.send(REPLAY + ":" + (firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER));
				})
				.setNegativeButton(R.string.games_exit, (dialog, which) -> myActivity.exitBoard())
				.show();
		myActivity.showInterstitialAds();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		newGame();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { }
}
