/*
 * Connects a GameRenderer and a touch or joystick input listener to a GL surface view. The
 * constructor picks the listener from the joystick flag and the platform SDK level. The register,
 * release, stop and zoom calls then forward to the renderer and the listener, and key events go
 * straight to the listener.
 */
package com.solsadex.android.engine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

public class GameView extends GLSurfaceView2 implements GameViewInterface {

    private GameRenderer gameRenderer;
    private UserInputListenerInterface userInputListener;

    // ===========================================================
    // Constructor and related
    // ===========================================================

    @SuppressLint("NewApi")
    public GameView(Context context, FilesManagerImpl fileManager, boolean showJoystick) {

	super(context);

	this.gameRenderer = new GameRenderer(fileManager, context.getAssets());

	if(showJoystick){
	    //Android joystick implementation
	    if(Integer.valueOf(Build.VERSION.SDK)>=5){
		this.userInputListener = new JoystickUserInputListener(gameRenderer);
	    }else{
		this.userInputListener = new JoystickOldUserInputListener(gameRenderer);
	    }
	}else{
	    //touch screen implementation
	    if(Integer.valueOf(Build.VERSION.SDK)>=8){
		try {
		    // From SDK 8 the multi-touch listener is built by reflection with a (Context,
		    // GameRenderer) constructor; if that fails, the trace is printed and userInputListener
		    // stays null.
		    this.userInputListener = (UserInputListenerInterface) Class.forName("com.solsadex.android.engine.view.UserInputListenerMulti").getDeclaredConstructor(Context.class, GameRenderer.class).newInstance(context, gameRenderer);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }else{
		this.userInputListener = new UserInputListener(gameRenderer);
	    }
	}

	this.setRenderer(gameRenderer);
	this.setOnTouchListener(userInputListener);
	this.setOnKeyListener(userInputListener);

	this.onWindowFocusChanged(true);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent msg){
	// The listener receives no View, only the key code and event.
	return userInputListener.onKey(null, keyCode, msg);
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent msg){
	return userInputListener.onKeyUp(null, keyCode, msg);
    }

    @Override
    public void registerExecutable(Executable executable) {
	// The renderer and the listener share one executable.
	this.userInputListener.registerExecutable(executable);
	this.gameRenderer.registerExecutable(executable);
    }

    @Override
    public void registerPlayable(Playable playable){
	this.gameRenderer.registerPlayable(playable);
	this.userInputListener.registerPlayable(playable);
    }

    @Override
    public void release(){
	// The renderer is released before the listener, then both references are cleared.
	this.gameRenderer.release();
	this.userInputListener.release();

	this.gameRenderer = null;
	this.userInputListener = null;
    }

    @Override
    public void registerTiledBackground(TiledBackground tiledBackground) {
	this.gameRenderer.registerTiledBackground(tiledBackground);
    }

    @Override
    public void stop() {
	// Blocks for up to 5 seconds while the renderer's draw thread acknowledges the stop.
	this.gameRenderer.stop();	
    }

    @Override
    public void setUserInputParameters(int longClickTime, int movingMinimumRange,
	    List<V2d> moveUnselectionArea) {
	if(this.userInputListener!=null){
	    this.userInputListener.setUserInputParameters(longClickTime, movingMinimumRange, moveUnselectionArea);
	}	
    }

    @Override
    public void zoom(float zoomValue) {
	// The new view size takes effect on the renderer's next frame.
	this.gameRenderer.zoom(zoomValue);		
    }

    @Override
    public View getView() {
	// This view is itself the Android View to add to a layout.
	return this;
    }

}
