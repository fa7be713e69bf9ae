/*
 * Runs a two-side bead-capturing game on a 5x5 grid that is drawn straight onto a SurfaceView
 * surface. surfaceCreated calls newGame, which builds the grid coordinates, the GameAI that holds
 * cell owners and screen positions, and the bead bitmaps; every drawing method then redraws the
 * whole frame through onDraw. onTouchEvent turns each finger lift into a select, move, beat or
 * multi-beat step, sets electedPlayer to the side to move, and calls checkForGameCompletion after
 * each move or beat. Two CountDownTimers share that state: timer limits the wait for a further
 * beat, and rushCounter calls decreaseLife for the side to move when its turn runs out.
 */
package i_it.game.gameboards.two;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import i_it.game.ai.two.ExtendedGameAI;
import i_it.game.ai.two.GameAI;
import i_it.game.bead12.GameTwo;
import i_it.game.dialogs.GameOverTwo;
import i_it.game.gameboards.Coordinate;
import i_it.game.gameboards.DesignMethods;
import i_it.game.gameboards.Properties;
import i_it.game.libraries.ui.Theme;
import i_it.game.utils.Prefs;
import i_it.game.utils.Sound;

import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback
{

	public SurfaceHolder holder;
	
	public Context context;
	public Sound sound;
	public CountDownTimer timer, rushCounter;
	public GameTwo myActivity;	
	
	/**
	 * Field initializers run before the constructor body, so rushCounter is built with 300000 ms
	 * (five minutes); changing rushCounterDuration afterwards does not change the existing timer.
	 */
	public int screenWidth, screenHeight, headerHeight, footerHeight, actualHeight, rushCounterDuration = 300000;
	
	public int firstSelectedPlayer;		
	private int timeCounter;
	
	/**
	 * isTimerOn is true while a bead that just beat may beat again; isNextBeatable records whether
	 * the landing cell allows that further beat.
	 */
	public boolean isTimerOn, isResume, isNextBeatable = false;	
	public boolean isSound, isMultiBeat, isMeKilledVibrate, isOpponentKilledVibrate ;
		
	public Coordinate coordinate;
	public DesignMethods design;
	public GameAI gameAI;
	public Paint paintPlayerSelected, pathPaint;
	public Bitmap backgroundImage,bmpBead1,bmpBead2;
	
	/**
	 * Scores are computed as MAX_PLAYER minus the beads a side has left.
	 */
	public int MAX_PLAYER = Properties.MAX_PLAYER;				
	
	/**
	 * Static, so every GameBoard instance shares it; onTouchEvent overwrites both cells on each
	 * finger lift.
	 */
	public static final int[] location = new int[2];	
	
	private static final int PLAYER_SELECT = 1;
	private static final int PLAYER_MOVE   = 2;
	
	public int playerSelectX	, playerSelectY ;	
	public int playerSelectMoveStatus = PLAYER_SELECT;
	/**
	 * Side whose turn it is, either OPP_PLAYER or MY_PLAYER. The first newGame copies it into
	 * firstSelectedPlayer, so the first game starts with OPP_PLAYER.
	 */
	public int electedPlayer = OPP_PLAYER;	
	public int selectedCircleRadius;	
	public int beadSize;	
	
	private static final int OPP_PLAYER = 1;
	private static final int MY_PLAYER  = 2;
	
	public GameBoard( Context  context )
	{		
		 super( context ) ;
		 
		 holder = getHolder( ) ;
		 holder.addCallback( this ) ;		 
		 this.context  = context ;			
		 sound = new Sound( context ) ;		
		 initPaints( ) ;
		setFocusable( true ) ;
		requestFocus( ) ;		
		
 		this.timer = new CountDownTimer( Properties.NEXT_BEAT_TIMEOUT , 1000 )
		{			
			@Override
			public void onTick( long millisUntilFinished )
			{				
				// The cast applies before the division, so 4999 ms left shows as 4.
				timeCounter = (int) millisUntilFinished / 1000 ;				
				myActivity.updateKillCounter( timeCounter ) ;				
				callInvalidate(	 ) ;
			}			
			@Override
			public void onFinish( )
			{					
				isTimerOn = false  ;
				myActivity.hideKillCounter( ) ;	
				// The wait for a further beat has expired, so the turn passes to the other side
				// and that side's rush countdown starts.
				electedPlayer =	electedPlayer == MY_PLAYER ?  OPP_PLAYER : MY_PLAYER;
				callInvalidate(	 ) ;			
				playerSelectMoveStatus = PLAYER_SELECT ;					
				startRush( electedPlayer ) ;				
				 isNextBeatable = false ;				
			}
		};
		
		// Turn clock: each startRush or resetGame restarts it, and it calls onFinish only if no
		// move ends the turn within the duration.
		this.rushCounter = new CountDownTimer( rushCounterDuration , 1000 )
		{			
			@Override
			public void onTick( long millisUntilFinished )
			{		}			
			@Override
			public void onFinish( )
			{						
				myActivity.decreaseLife( electedPlayer ) ; 						
				playerSelectMoveStatus = PLAYER_SELECT ;			
				callInvalidate( ) ;
			}
		};
		// The context must be a GameTwo activity, or this cast throws. The timer callbacks use
		// myActivity only when they fire, so assigning it after they are built works.
		myActivity = (GameTwo)context ;
		isSound  = myActivity.getPreferenceBoolean( Prefs.IS_SOUND ) ;
		isMultiBeat = myActivity.getPreferenceBoolean( Prefs.IS_MULTI_BEAT ) ;		
		isMeKilledVibrate = myActivity.getPreferenceBooleanFalse( Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED );
		isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
		
		setBackgroundColor( Color.TRANSPARENT );
		// With a transparent pixel format and Z-order on top, the surface draws above the window,
		// and the window shows through wherever onDraw leaves pixels clear.
		setZOrderOnTop( true );
		getHolder( ).setFormat( PixelFormat.TRANSPARENT ); 
	}
	
	private void startRush( int electedPlayer )
	{
		// Cancelling first makes each call restart the full duration instead of leaving an older
		// countdown running.
		rushCounter.cancel( ) ;		
		myActivity.startRushProgressbar( electedPlayer ) ;	
		rushCounter.start( ) ;
	}

	/**
	 * This draws straight onto the surface instead of going through invalidate(). It only draws
	 * between surfaceCreated and surfaceDestroyed.
	 */
	public void callInvalidate( )
	{
		Canvas canvas = holder.lockCanvas( null );
		if ( canvas == null ) return ;
		onDraw( canvas );
		holder.unlockCanvasAndPost( canvas );		
	}	
	
	/**
	 * The hit counter is incremented on every call, even when the game goes on. The checks run in
	 * order: a side with zero beads ends the game first. If index 0 is below 3, only the MY_PLAYER
	 * surround test runs, so the OPP_PLAYER test is reached only when index 0 is 3 or more.
	 */
	public void checkForGameCompletion()
	{
		myActivity.incrementHitCounter( );
		int remainBeadStatus[ ] = gameAI.getRemainBeadStatus( );
		if ( remainBeadStatus[ 1 ] == 0)
			showResult(false);
		else if ( remainBeadStatus[ 0 ] == 0)
			showResult( true ) ;
		else if ( remainBeadStatus[ 0 ] < 3  )
		{
			if ( gameAI.isSurrounded( MY_PLAYER ) )
				showResult( true ) ;
		}
		else if ( remainBeadStatus[ 1 ] < 3 && gameAI.isSurrounded( OPP_PLAYER ) )
			showResult( false ) ;
	}

	public void drawBead(Canvas cc , Bitmap bmpBead , int cx , int cy )
	{
		
		try
		{
			// beadSize is half the bitmap height, so the bitmap is centred on (cx, cy). If drawing
			// throws NullPointerException, that bead is skipped silently.
			cc.drawBitmap( bmpBead, cx - beadSize , cy - beadSize , null ) ; 
		}
		catch(NullPointerException e)
		{
			
		}
	}
	
	public void drawCircles(Canvas canvas)
	{
		for ( int i = 0 ; i < 5 ; i++) 
			for ( int j = 0 ; j < 5 ; j++) 
		    {
				// OPP_PLAYER cells get bmpBead2, which newGame loads as the theme's MY_PLAYER
				// icon; MY_PLAYER cells get bmpBead1, the theme's OPP_PLAYER icon.
				if ( gameAI.positionStatus[i][j] == OPP_PLAYER )   	   
	                 drawBead( canvas, bmpBead2 , gameAI.positionX[i][j], gameAI.positionY[i][j]);
				else if ( gameAI.positionStatus[i][j] == MY_PLAYER )   
				     drawBead( canvas, bmpBead1 ,gameAI.positionX[i][j], gameAI.positionY[i][j]);	        
		    }
	}	

	public void drawPath( List<String> pathCoordinates)
	{
		Canvas canvas = holder.lockCanvas( null ) ;
		onDraw( canvas )  ;		
			for ( String s : pathCoordinates)
			{
				// Each string decodes to four grid indices: a segment from cell (0,1) to cell
				// (2,3), drawn over a freshly drawn frame.
				int pointCoordinates[ ] = gameAI.stringToArrayInt( s ) ;				
				canvas.drawLine( gameAI.positionX[pointCoordinates[0]][pointCoordinates[1]], gameAI.positionY[pointCoordinates[0]][pointCoordinates[1]],
						         gameAI.positionX[pointCoordinates[2]][pointCoordinates[3]], gameAI.positionY[pointCoordinates[2]][pointCoordinates[3]], pathPaint);
			} 
		holder.unlockCanvasAndPost( canvas ) ;
	}
	
	public void drawSelectedPlayer( int x , int y )
	{
		int cx = gameAI.positionX[x][y] ;
		int cy = gameAI.positionY[x][y] ;		
		Canvas canvas = holder.lockCanvas( null ) ;
		onDraw( canvas )  ; 		
		// The ring radius is beadSize plus 6 pixels, so it shows as a rim around the bead.
		canvas.drawCircle( cx, cy, selectedCircleRadius, paintPlayerSelected );
		holder.unlockCanvasAndPost( canvas ) ;
	}

	public int[][] getPositionStatus( )
	{
		// Callers get the same array that gameAI uses, so writes to it change the board.
		return gameAI.positionStatus;
	}

	public void  initPaints( )
	{
		paintPlayerSelected  = DesignMethods.getPaintSelectedPlayer( ) ;
		pathPaint 			 = DesignMethods.getPathPaint( ) ;
	}

	public void newGame( )
	{
		coordinate = new Coordinate( getContext( ) ) ;	
		// screenWidth and screenHeight must be set before the surface is created, because the grid
		// positions come from them here.
		coordinate.prepare( screenWidth, screenHeight );
		gameAI = new GameAI( getContext( ) ) ;
		gameAI.positionX = coordinate.getPositionX( );
		gameAI.positionY = coordinate.getPositionY( );
		// The grid is cleared first; when resuming, the saved state then overwrites it.
		gameAI.initStatusArray( ) ;
		design = new DesignMethods( getContext( ) ) ;			
		
		backgroundImage = Theme.getBackgroundImage( context, getWidth( ) , actualHeight , headerHeight , footerHeight );

		bmpBead1 = Theme.getBeadIcon( context, OPP_PLAYER );
		bmpBead2 = Theme.getBeadIcon( context, MY_PLAYER );		
		// For example, an 80-pixel bead bitmap gives beadSize 40 and a selection ring of radius
		// 46.
		beadSize =  bmpBead1.getHeight( ) / 2 ;
		selectedCircleRadius = beadSize +  6 ;		
		
		if ( isResume )
		gameAI.restorePositionStatusFromPreference( myActivity , Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER ) ;
		// Stores the side that started this game, so resetGame can hand the next game to the other
		// side.
		firstSelectedPlayer = electedPlayer ;
		callInvalidate( ) ;	
		myActivity.loadInterstitial( ) ;
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		try
		{		
		 canvas.drawBitmap( backgroundImage, 0 , 0, null ); 
		}
		catch(NullPointerException e)
		{
			
		}
		// The bead waiting for a further beat keeps its ring. The ring is drawn before the
		// playground and beads, so those are painted over it.
		if ( isTimerOn )
		paintSelectedPlayer( canvas, playerSelectX, playerSelectY ) ;
		// Index 1 gives the first score and index 0 the second, both as MAX_PLAYER minus the beads
		// remaining.
		myActivity.setScores( MAX_PLAYER - gameAI.getRemainBeadStatus( )[1] , MAX_PLAYER - gameAI.getRemainBeadStatus( )[0] ) ;
		design.drawPlayGround( canvas , gameAI.positionX , gameAI.positionY   );  		
		drawCircles( canvas ) ;		
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{	
		// Only finger lifts act. Returning true for every event keeps the whole gesture on this
		// view.
		if ( event.getAction( ) == MotionEvent.ACTION_UP )
		{ 	
			int x = ( int )event.getX( );
   			int y = ( int )event.getY( );			
			int touchedLocation[ ] = gameAI.getTouchedArrayLocation( x , y ) ;			 
			location[0] = touchedLocation[0] ;
			location[1] = touchedLocation[1] ;			
			int whichPlayerIsThis = gameAI.whichPlayer( location[0] ,location[1] ) ;
			boolean isSameLocation = gameAI.isSameLocation( playerSelectX ,playerSelectY , location[0] , location[1] )   ;			
			boolean isSelectable = gameAI.isSelectable( location[0] , location[1]  ) ;	
			// The key joins four indices as digits: selected (1,2) and touched (3,4) give "1234".
			// This works while each index is a single digit 0 to 4.
			List<String> pathBeatCoordinates = ExtendedGameAI.getMaxPathToBeat( gameAI.getPositionStatus( ) , "" + playerSelectX + playerSelectY + location[0] + location[1]  ) ;		
			
			// Branch order matters: first select, multi-beat path, deselect on the same cell,
			// reselect an own bead, then a single move or beat. While a further beat is pending
			// (isTimerOn) only the bead that beat may be selected again.
			if( playerSelectMoveStatus == PLAYER_SELECT && whichPlayerIsThis == electedPlayer  && isSelectable && ( !isTimerOn || isSameLocation ) ) //first player select		
			{				
				sound.play(sound.SOUND_SELECT, isSound );
				playerSelectMoveStatus = PLAYER_MOVE ;			
				playerSelectX= location[0];
				playerSelectY = location[1];				
				drawSelectedPlayer( playerSelectX   , playerSelectY ) ;	
			}						
			else if (   ( pathBeatCoordinates.size() > 1 ) && isMultiBeat )           // multi beat
			{ 					
				// This branch does not test playerSelectMoveStatus, so a touch that completes a
				// path longer than one segment runs the whole chain at once.
				playerSelectMoveStatus = PLAYER_SELECT ;				
				drawPath( pathBeatCoordinates ) ;
				gameAI.beatPath( pathBeatCoordinates );
				sound.play(sound.SOUND_BEAT, isSound );		
				if( gameAI.whichPlayer( location[0] , location[1] ) == OPP_PLAYER && isMeKilledVibrate)
					myActivity.vibrate( );
				if( gameAI.whichPlayer( location[0] , location[1] ) == MY_PLAYER && isOpponentKilledVibrate)
					myActivity.vibrate( );
				// The bead now on the touched cell belongs to the side that just beat, so the turn
				// goes to the other side.
				if( gameAI.whichPlayer( location[0] , location[1] ) == OPP_PLAYER )
					electedPlayer = MY_PLAYER ;
				else
					electedPlayer = OPP_PLAYER ;			
				int remainBeadStatus[ ] = gameAI.getRemainBeadStatus( );
			
				// When a side has no beads left, checkForGameCompletion increments the hit counter
				// itself; otherwise it is incremented here, so each multi-beat counts once.
				if ( remainBeadStatus[1] == 0 || remainBeadStatus[0] ==0 )
					checkForGameCompletion( ) ;
				else	
				{	myActivity.incrementHitCounter( );				
					startRush( electedPlayer ) ;		
					timer.cancel( ) ;
					isTimerOn = false ;
					myActivity.hideKillCounter( ) ;
					isNextBeatable = false  ;		
				}
				callInvalidate(  ) ;
			}			
			else if ( 		!gameAI.isMovable(  playerSelectX ,playerSelectY , location[0] , location[1]  ) 
					&&  ! gameAI.isBeatable(   playerSelectX ,playerSelectY , location[0] , location[1]  ) &&  isSameLocation  )
			{  
				playerSelectMoveStatus = PLAYER_SELECT ;				
				callInvalidate(  ) ; 
			}		
			else if  ( ( ( gameAI.isHumanPlayer( playerSelectX , playerSelectY ) && gameAI.isHumanPlayer( location[0] , location[1] ) ) 
					  || 	(  gameAI.isAndroidPlayer( playerSelectX , playerSelectY ) && gameAI.isAndroidPlayer( location[0] , location[1] ) ) )
					  && whichPlayerIsThis == electedPlayer    // re_select
					)
			{
				// While a further beat is pending, switching to another bead of the same side is
				// refused.
				if ( isSelectable && !isTimerOn )
				{	playerSelectX= location[0];
					playerSelectY = location[1];	
					playerSelectMoveStatus = PLAYER_MOVE ;					
					callInvalidate(  )  ;    		
					drawSelectedPlayer( playerSelectX   , playerSelectY ) ;
				}					
			}
			else if ( gameAI.isMovable( playerSelectX ,playerSelectY , location[0] , location[1]  ) || gameAI.isBeatable( playerSelectX ,playerSelectY , location[0] , location[1]  ) )
			{		
			// The nested guards reject a target cell that holds the mover's own bead or a bead of
			// the other kind, and, while a further beat is pending, an empty cell that is not a
			// beat target.
			if (!(  ( electedPlayer == MY_PLAYER && whichPlayerIsThis == MY_PLAYER  )  || (  electedPlayer == OPP_PLAYER && whichPlayerIsThis == OPP_PLAYER )  ))	
			if (!(  ( gameAI.isHumanPlayer( playerSelectX , playerSelectY ) &&  gameAI.isAndroidPlayer(location[0] , location[1] )  ) ) )	
		    if (!(  ( gameAI.isAndroidPlayer( playerSelectX , playerSelectY ) &&  gameAI.isHumanPlayer( location[0] , location[1] )  ) ) )	     
		    if (  !(  playerSelectMoveStatus == PLAYER_MOVE && gameAI.isPlayerNotExist( location[0] , location[1] )  && !gameAI.isBeatable( playerSelectX ,playerSelectY , location[0] , location[1]  ) && isNextBeatable ) )
			if ( playerSelectMoveStatus == PLAYER_MOVE )
			{ 	
				playerSelectMoveStatus = PLAYER_SELECT ;				
				// A plain move is allowed only when no further beat is pending.
				if ( gameAI.isMovable( playerSelectX ,playerSelectY , location[0] , location[1]  ) && !isNextBeatable  )
				{	
					sound.play(sound.SOUND_DROP, isSound );	
					gameAI.movePlayer( playerSelectX ,playerSelectY , location[0] , location[1] ) ;
					
				}
				if ( gameAI.isBeatable( playerSelectX ,playerSelectY , location[0] , location[1]  )  )
				{ 	sound.play(sound.SOUND_BEAT, isSound );
					gameAI.makeBeat( playerSelectX ,playerSelectY , location[0] , location[1] ) ;
					// The capture chain continues only if the landing cell has another beat
					// available.
					isNextBeatable =	gameAI.isBeatableFromLocation( location[0] , location[1] ) ;
					if( gameAI.whichPlayer( location[0] , location[1] ) == OPP_PLAYER && isMeKilledVibrate)
					 myActivity.vibrate( );
					if( gameAI.whichPlayer( location[0] , location[1] ) == MY_PLAYER && isOpponentKilledVibrate)
					 myActivity.vibrate( );
				}	
				
				int whichPlayerAfterMove = gameAI.whichPlayer( location[0] , location[1] ) ;
				// The turn passes only if the bead left its original cell; timer is then stopped
				// and the new side's rush countdown starts.
				if ( ! isNextBeatable )
				{	if ( whichPlayerAfterMove == OPP_PLAYER && ! ( playerSelectX ==  location[0]  && playerSelectY == location[1] ) )
						electedPlayer = MY_PLAYER ;
					else if ( whichPlayerAfterMove == MY_PLAYER && ! (  playerSelectX ==  location[0]  && playerSelectY == location[1] ) )
					 	electedPlayer = OPP_PLAYER ;        
					isTimerOn = false  ;  
					myActivity.hideKillCounter( ) ;							
					timer.cancel( ) ;				
					startRush( electedPlayer ) ;					
				}
				else
				{	// The bead on the landing cell is the one marked for the further beat.
					playerSelectX = location[0] ;
					playerSelectY = location[1] ;
					timer.cancel( ) ;
					isTimerOn = true ;					
					timer.start( ) ;								
				}					
				callInvalidate( ) ;		
				// Runs after the redraw, so the final position is on screen before any result
				// dialog.
				checkForGameCompletion( ) ;
			}
			}
		}
		return true;		
	}

	public void paintSelectedPlayer( Canvas c , int x , int y  ) 
	{
		int tempStatus = gameAI.positionStatus[x][y] ;
		int cx = gameAI.positionX[x][y] ;
		int cy = gameAI.positionY[x][y] ;
		// Draws nothing once the cell is empty, so a ring never marks an empty cell.
		if ( tempStatus == MY_PLAYER || tempStatus == OPP_PLAYER)
		c.drawCircle( cx, cy, selectedCircleRadius , paintPlayerSelected);
	}	
	
	public void replay( )
	{
		// resetGame does not read isResume, but newGame does; clearing it makes any later newGame
		// start from an empty board instead of restoring saved data.
		isResume   = false   ;		
		this.resetGame( ) ;
	}

 
	public void resetGame( )
	{
		gameAI.initStatusArray( ) ;
		// A capture chain of the last game ends with it.
		timer.cancel( ) ;
		isTimerOn = false ;
		isNextBeatable = false ;
		myActivity.hideKillCounter( ) ;
	    // A game started by MY_PLAYER is followed by one started by OPP_PLAYER, and the reverse.
	    firstSelectedPlayer = firstSelectedPlayer ==  MY_PLAYER ?  OPP_PLAYER  : MY_PLAYER;
		electedPlayer = firstSelectedPlayer ;
		myActivity.resetHitCounter( );
		myActivity.restartClock( ) ;
		myActivity.resetLife( ) ;
		myActivity.startRushProgressbar( electedPlayer ) ;
		rushCounter.cancel( ) ;
		rushCounter.start( ) ;		
		callInvalidate( ) ;		
		myActivity.loadInterstitial( ) ;			
	}

	public void showResult( boolean isHuman )   
	{    
		// Stops the turn clock so decreaseLife cannot fire after the game has ended; the dialog
		// cannot be dismissed by the back key.
		rushCounter.cancel( ) ;
		myActivity.stopRushCounterProgressbar( ) ;
	    myActivity.stopStopwatchTimer( ) ;
       	Dialog resultDialog = new GameOverTwo( context , isHuman);
		resultDialog.setCancelable( false ) ;
		resultDialog.show( ) ;	
		myActivity.showInterstitialAds( ) ;		
	}	
	public void surfaceCreated( SurfaceHolder holder )
	{
		// Every time the surface is created, newGame rebuilds the board, the AI and the bitmaps.
		newGame( ) ;		
	}	
	public void surfaceChanged( SurfaceHolder holder , int format, int width , int height  ){			 }	
	public void surfaceDestroyed( SurfaceHolder holder ){ }
}
