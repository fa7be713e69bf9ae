/*
 * Runs a single-player game against the phone on a 5 by 5 board drawn on a transparent
 * SurfaceView. When the surface is created, newGame builds the layout and the GameAI board, loads
 * images and picks who starts. onTouchEvent turns taps into selecting, moving and beating the
 * player's beads, and a finished turn hands over to applyPhoneLogic, which plays the phone's move
 * after a Handler delay. Drawing locks the surface canvas directly and repaints the whole board
 * through onDraw. One timer limits how long a further beat may wait, and an optional rush timer
 * costs a life.
 */
package i_it.game.gameboards.single;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import i_it.game.ai.single.AdvancedAI;
import i_it.game.ai.single.GameAI;
import i_it.game.ai.two.ExtendedGameAI;
import i_it.game.bead12.GameSingle;
import i_it.game.database.ml.MachineLearning;
import i_it.game.dialogs.GameOverSingle;
import i_it.game.gameboards.Coordinate;
import i_it.game.gameboards.DesignMethods;
import i_it.game.gameboards.Properties;
import i_it.game.libraries.ui.Theme;
import i_it.game.utils.Prefs;
import i_it.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Cell values in positionStatus: the phone's beads are drawn with bmpBead2 and the player's
	 * with bmpBead1.
	 */
	private static final int ANDROID = 1, HUMAN = 2;
	public DesignMethods design;
	public CountDownTimer timer, rushCounter;
	/**
	 * rushCounterDuration is read only when rushCounter is built in the constructor, so changing
	 * it later has no effect on that timer.
	 */
	public int screenWidth, screenHeight, headerHeight, bannerHeight, screenCenterX, screenCenterY, timeCounter, beadSize, playerSelectX, playerSelectY, selectedCircleRadius, rushCounterDuration = 30000, actualHeight;
	public static int PLAYER_SELECT = 1, PLAYER_MOVE = 2;
	/**
	 * PLAYER_SELECT waits for a bead to be picked; PLAYER_MOVE means the bead at playerSelectX and
	 * playerSelectY is picked and the next tap is its target.
	 */
	public int playerSelectMoveStatus = PLAYER_SELECT;
	public boolean IS_ME_ELECTED, isTimerOn, isMyTurn, isResume, isSound, isMultiBeat, isOpponentKilledVibrate, isMeKilledVibrate;
	public Bitmap bmpBead1, bmpBead2, backgroundImage;
	public Context context;
	public SurfaceHolder holder;
	public Sound sound;
	public GameAI gameAI;
	public Paint paintPlayerSelected, pathPaint;
	public Coordinate coordinate;
	public int MAX_PLAYER = Properties.MAX_PLAYER;
	String lastBeatMove = "";
	public GameSingle myActivity;
	MachineLearning machineLearning;
	public boolean isTurnOnPlayTimer;
	public GameBoard(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		this.context = context;
		sound = new Sound(context);
		initPaints();
		setFocusable(true);
		requestFocus();
		myActivity = (GameSingle) context;
		machineLearning = new MachineLearning(context, myActivity.getPreferenceInt(Prefs.MACHINE_LEARNING_DATABASE_VERSION, 7));


		// Started only after a player beat that leaves a further beat open. If it runs out, the
		// player loses that chance and the turn passes to the phone.
		timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000){
			@Override
			public void onFinish() {
				isTimerOn = false;
				myActivity.hideKillCounter();
				callInvalidate();
				applyPhoneLogic();
			}
			@Override
			public void onTick(long millis) {
				// The cast binds to millis before the division, so 4999 ms shows as 4.
				timeCounter = (int) millis / 1000;
				myActivity.updateKillCounter(timeCounter);
				callInvalidate();
			}
		};
		isTurnOnPlayTimer = myActivity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY);
		// rushCounter stays null when the preference is off, so every use of it is guarded by
		// isTurnOnPlayTimer.
		if(isTurnOnPlayTimer)
			rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
				@Override
				public void onTick(long l) {
				}
				@Override
				public void onFinish() {
					// onTick does nothing; only the full 30 seconds without a restart through
					// startRush costs a life.
					myActivity.decreaseLife();
					rushCounter.cancel();
				}
			};
		isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
		isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
		isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
		isOpponentKilledVibrate  = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
		setBackgroundColor(Color.TRANSPARENT);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
	/**
	 * Restarts the countdown from the full duration each time the turn comes back to the player.
	 */
	private void startRush(){
		if(isTurnOnPlayTimer) {
			rushCounter.cancel();
			myActivity.startRushProgressbar();
			rushCounter.start();
		}
	}
	/**
	 * isMyTurn is cleared first so taps are ignored while the delayed phone move is pending. A
	 * learned answer for the current board encoding is tried first, and AdvancedAI is used only
	 * when the lookup returns an empty string.
	 */
	public void applyPhoneLogic() {
		isMyTurn = false;
		String nextMove = "", machineLearningBoard = gameAI.getMLBoard(false);
		String machineLearningOption =  machineLearning.search(machineLearningBoard);
		if (machineLearningOption.length() == 0) {
			AdvancedAI advancedAI = new AdvancedAI(gameAI.getPositionStatus());
			nextMove = advancedAI.analysis(1, true);
		} else {
			nextMove = gameAI.convertMLToNormalOperation(machineLearningOption);
		}
		final String result = nextMove;
		final List<String> beatPositionList = new ArrayList<>();
		// A four-character move is played as a plain move. A longer one is split on commas into
		// four-character from-to segments that form a beat chain.
		if (nextMove.length() == 4) {

		} else if (nextMove.length() > 4) {
			String[] array = nextMove.split(",");
			for (String string : array) {
				beatPositionList.add(string);
			}
		}
		if (beatPositionList.size() > 0) {
			// Gives 250 ms per segment plus one second. For example, two segments give 1500 ms
			// during which the drawn path stays visible before the board changes.
			long drawTime = beatPositionList.size() * 250;
			drawTime += 1000;
			drawPath(beatPositionList);
			new Handler().postDelayed(() -> {
				gameAI.beatPath(beatPositionList);
				sound.play(Sound.SOUND_BEAT, isSound);
				if (isMeKilledVibrate) myActivity.vibrate();
				callInvalidate();
				isMyTurn = true;
				startRush();
				checkForGameCompletion();
			}, drawTime);
		} else {
			// An empty move, or any exception while applying it, ends the game as a win for the
			// player.
			new Handler().postDelayed(() -> {
				try {
					if (!result.equals("")) {
						gameAI.movePlayer(result);
						Sound.playSound(context, Sound.SOUND_DROP, isSound);
						callInvalidate();
						isMyTurn = true;
						startRush();
					} else {
						showResult("win");
					}
				} catch (Exception e) {
					showResult("win");
				}
			}, 400);
		}
	}
	public void callInvalidate(){
		// Draws straight onto the surface instead of waiting for a view redraw. Without a surface
		// (the app in the background) there is no canvas and nothing is drawn.
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null) return;
		onDraw(canvas);
		holder.unlockCanvasAndPost(canvas);
	}
	/**
	 * Index 0 counts the player's remaining beads and index 1 the phone's. The phone's count is
	 * checked first, so if both are zero the result is a win.
	 */
	public void checkForGameCompletion(){
		int[] remainBeadStatus = gameAI.getRemainBeadStatus();
		int oppHuman = remainBeadStatus[1];
		if (oppHuman == 0)
			showResult("win");
		else {
			int myHuman = remainBeadStatus[0];
			if (myHuman == 0)
				showResult("lose");
		}
	}
	/**
	 * Same checks as checkForGameCompletion, but a game that is still running passes the turn to
	 * the phone; called after the player's move.
	 */
	public void checkForGameCompletionOrApplyGameLogic(){
		int[] remainBeadStatus = gameAI.getRemainBeadStatus();
		int oppHuman = remainBeadStatus[1];
		if (oppHuman == 0)
			showResult("win");
		else {
			int myHuman = remainBeadStatus[0];
			if (myHuman == 0)
				showResult("lose");
			else
				applyPhoneLogic();
		}
	}
	/**
	 * Offsets by beadSize, half the bitmap height, to centre the bead on the point. A bitmap not
	 * yet loaded is skipped by catching the exception.
	 */
	public void drawBead(Canvas canvas, Bitmap bitmap, int x, int y){
		try{
			canvas.drawBitmap(bitmap, x - beadSize, y - beadSize, null);
		}catch(NullPointerException fe){}
	}
	public void drawCircles(Canvas canvas){
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				if (gameAI.positionStatus[i][j] == ANDROID)
					drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
				else if (gameAI.positionStatus[i][j] == HUMAN)
					drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
	}
	/**
	 * Repaints the board and then overlays one line per from-to segment. The lines last only until
	 * the next repaint.
	 */
	public void drawPath(List<String> beatPositionList) {
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null) return;
		onDraw(canvas);
		for (String string : beatPositionList) {
			int[] array = gameAI.stringToArrayInt(string);
			canvas.drawLine(gameAI.positionX[array[0]][array[1]], gameAI.positionY[array[0]][array[1]], gameAI.positionX[array[2]][array[3]], gameAI.positionY[array[2]][array[3]], pathPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}
	/**
	 * Repaints the board and rings the bead at the given cell.
	 */
	public void drawSelectedPlayer(int i, int j) {
		int x = gameAI.positionX[i][j], y = gameAI.positionY[i][j];
		Canvas canvas = holder.lockCanvas(null);
		onDraw(canvas);
		canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
		holder.unlockCanvasAndPost(canvas);
	}
	public int[][] getPositionStatus(){
		return gameAI.positionStatus;
	}
	public void initPaints(){
		paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
		pathPaint = DesignMethods.getPathPaint();
	}
	/**
	 * Runs from surfaceCreated. screenWidth and screenHeight are read here but not set, so they
	 * must already hold the board size.
	 */
	public void newGame(){
		coordinate = new Coordinate(getContext());
		coordinate.prepare(screenWidth, screenHeight);
		gameAI = new GameAI(getContext());
		gameAI.positionX = coordinate.getPositionX();
		gameAI.positionY = coordinate.getPositionY();
		gameAI.initStatusArray();
		design = new DesignMethods(getContext());
		backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);
		bmpBead1 = Theme.getBeadIcon(context, 1);
		bmpBead2 = Theme.getBeadIcon(context, 2);
		// A 60 px bead gives beadSize 30 and a ring radius of 36.
		beadSize = bmpBead1.getHeight()/2;
		selectedCircleRadius = beadSize + 6;
		if (!isResume){
				// When not resuming, the starter is random, and a starting phone moves at once
				// through applyPhoneLogic.
				IS_ME_ELECTED = new Random().nextBoolean();
				if (IS_ME_ELECTED) {
					GameAI.electedPlayer = HUMAN;
					Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
				} else {
					applyPhoneLogic();
				}
			// This call is outside the starter check, so the rush timer starts whichever side
			// moves first.
			if(isTurnOnPlayTimer)
				startRush();
		}
		if(isResume)
			gameAI.restorePositionStatusFromPreference();
		// A phone that starts hands the turn over once its move is made.
		isMyTurn = isResume || IS_ME_ELECTED;
		if(!isTurnOnPlayTimer)
			myActivity.hideRushProgressbar();
		callInvalidate(); //execute onDraw function
		myActivity.loadInterstitial();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			canvas.drawBitmap(backgroundImage, 0, 0, null);
		}catch(NullPointerException e){}
		if(isTimerOn){
			paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
		}
		myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[1], MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
		design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
		drawCircles(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up is handled, and returning true consumes every event.
		if(event.getAction() == MotionEvent.ACTION_UP){
			int x = (int) event.getX(), y = (int) event.getY();
			int touchedLocation[] = gameAI.getTouchedArrayLocation(x, y);
			boolean isContainBlankAroundMe = gameAI.isContainBlankAroundMe(touchedLocation[0], touchedLocation[1]),
				isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]),
				nextBeat = false;
			List<String> beatPositionList;
			int selectedPlayer = gameAI.whichPlayer(touchedLocation[0], touchedLocation[1]);
			// Cell indices are single digits from 0 to 4, so selection (1,2) and tap (3,4) give
			// the four-character key "1234".
			beatPositionList = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), "" + playerSelectX + playerSelectY + touchedLocation[0] + touchedLocation[1]);
			if (isMyTurn) { //active section
				// The order of branches decides the meaning of a tap: select, multi-beat,
				// deselect, reselect, ignore the phone's bead, then move or beat.
				// While a further beat is pending (isTimerOn) only the bead that beat may be selected
				// again, and it may only beat.
				if (playerSelectMoveStatus == PLAYER_SELECT && selectedPlayer == HUMAN && isContainBlankAroundMe && (!isTimerOn || isSameLocation)) {
					playerSelectMoveStatus = PLAYER_MOVE;
					playerSelectX = touchedLocation[0];
					playerSelectY = touchedLocation[1];
					drawSelectedPlayer(playerSelectX, playerSelectY);
					sound.play(Sound.SOUND_SELECT, isSound);
				} else if (beatPositionList.size() > 1 && isMultiBeat) { //check multi kill
					myActivity.incrementHitCounter();
					playerSelectMoveStatus = PLAYER_SELECT;
					drawPath(beatPositionList);
					gameAI.beatPath(beatPositionList);
					sound.play(Sound.SOUND_BEAT, isSound);
					if (isOpponentKilledVibrate) myActivity.vibrate();
					callInvalidate();
					checkForGameCompletionOrApplyGameLogic();
				} else if (!gameAI.isMovable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]) && isSameLocation) {
					playerSelectMoveStatus = PLAYER_SELECT;
					callInvalidate();
				} else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(touchedLocation[0], touchedLocation[1])) {
					if (isContainBlankAroundMe && !isTimerOn) {
						playerSelectMoveStatus = PLAYER_MOVE;
						playerSelectX = touchedLocation[0];
						playerSelectY = touchedLocation[1];
						callInvalidate();
						drawSelectedPlayer(playerSelectX, playerSelectY);
					}
				} else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(touchedLocation[0], touchedLocation[1])) {

				} else if (gameAI.isMovePossible(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]) || gameAI.isBeatable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1])) {
						// While the further-beat timer runs, only beats are accepted; plain moves
						// are ignored.
						if (playerSelectMoveStatus == PLAYER_MOVE && (!isTimerOn || gameAI.isBeatable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]))) {
							myActivity.incrementHitCounter();
							playerSelectMoveStatus = PLAYER_SELECT;
							if (gameAI.isMovable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1])) {
								sound.play(Sound.SOUND_DROP, isSound);
								gameAI.movePlayer(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]);
							}
							if (gameAI.isBeatable(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1])) {
									sound.play(Sound.SOUND_BEAT, isSound);
									if (isOpponentKilledVibrate) myActivity.vibrate();
									lastBeatMove = gameAI.beatPlayer(playerSelectX, playerSelectY, touchedLocation[0], touchedLocation[1]);
									// Further beats are searched from the landing cell, where the
									// beating bead now stands.
									nextBeat = gameAI.isNextBeatPossibleByMe(touchedLocation[0], touchedLocation[1]);
								}
								callInvalidate();
								if (nextBeat == false) {
									isTimerOn = false;
									myActivity.hideKillCounter();
									timer.cancel();
									// The phone moves only when the tapped cell differs from the
									// selected one.
									if (!isSameLocation)
										checkForGameCompletionOrApplyGameLogic();
								} else {
									// The bead on the landing cell is the one marked and kept for
									// the further beat.
									playerSelectX = touchedLocation[0];
									playerSelectY = touchedLocation[1];
									// Cancelling before start resets the countdown to the full
									// timeout for each beat in the chain.
									timer.cancel();
									isTimerOn = true;
									timer.start();
								}
							}
						}
					}
				} //active section over
		return true;
	}
	public void paintSelectedPlayer(Canvas canvas, int i, int j){
		int status = gameAI.positionStatus[i][j],
			x = gameAI.positionX[i][j],
			y = gameAI.positionY[i][j];
		// Empty cells get no ring.
		if(status == HUMAN || status == ANDROID)
			canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
	}
	/**
	 * Clearing isResume makes a later newGame pick a random starter instead of restoring the saved
	 * board.
	 */
	public void replay(){
		isResume = false;
		resetGame();
	}
	public void resetGame(){
		gameAI.initStatusArray();
		// On a replay the starter alternates instead of being drawn at random.
		IS_ME_ELECTED = !IS_ME_ELECTED;
		myActivity.resetHitCounter();
		myActivity.restartClock();
		myActivity.resetLife();
		myActivity.showRushProgressbar();
		if(IS_ME_ELECTED){
			isMyTurn = true;
			startRush();
			Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
		}
		else{
			applyPhoneLogic();
		}
		callInvalidate();
		myActivity.loadInterstitial();
	}
	public void showResult(String result){
		// The result is sent or stored only in timed play. The dialog cannot be cancelled, so the
		// game waits for its buttons.
		if(isTurnOnPlayTimer) {
			rushCounter.cancel();
			myActivity.sendOrStoreResult(result);
		}
		myActivity.stopRushCounterDuration();
		myActivity.stopStopwatchTimer();
		myActivity.hideRushProgressbar();
		Dialog dialog = new GameOverSingle(context, result);
		dialog.setCancelable(false);
		dialog.show();
		myActivity.showInterstitialAds();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface rebuilds the whole game. The saved board comes back only when isResume is
		// set.
		newGame();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}
}
