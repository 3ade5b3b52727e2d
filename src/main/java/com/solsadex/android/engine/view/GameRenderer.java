/*
 * Renders a 2D tile game with OpenGL ES 1.x fixed-function calls, driven by the surface callbacks
 * of GLSurfaceView2. onSurfaceCreated builds the shared quad buffers and onSurfaceChanged sizes
 * the world view. onDrawFrame then runs the executable, updates the playable tree and draws the
 * background tiles, the first layer, the foreground tiles and the second layer, in that order.
 * Every quad reuses the same vertex and texture scratch arrays, and drawModel stores the sprite's
 * screen position in a field that renderImage and renderText then read. zoom stores a pending view
 * size under the object lock, and the next frame applies it. stop waits on that same lock until
 * the draw thread notifies it.
 */
package com.solsadex.android.engine.view;

import android.content.res.AssetManager;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.LayerManager;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.Texture;
import com.solsadex.game.view.texture.TextureInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView2.Renderer {

	// ===========================================================
	// Local constant
	// ===========================================================

	public static int MAX_ZOOM=10;
	
	// ===========================================================
	// Integers & related buffers
	// ===========================================================

	private int width;
	/**
	 * Surface size in pixels, set by onSurfaceChanged; convertToModelCoords and the non-shiftable
	 * resize event use it.
	 */
	private int height;

	/**
	 * Six byte indices that split every quad into the two triangles BL-TR-BR and BL-TL-TR.
	 */
	private ByteBuffer indexBuffer;

	final int[] cropWorkspace = new int[4];

	/**
	 * Screen position of the sprite being drawn, written by drawModel just before renderImage or
	 * renderText reads it.
	 */
	private V2d position = new V2d();

	// ===========================================================
	// Float and related buffers
	// ===========================================================

	private FloatBuffer vertexBuffer;
	/**
	 * Whole-texture coordinates, used for tiles and text.
	 */
	private FloatBuffer textureBuffer0;
	/**
	 * Rewritten for each sprite with the coordinates of its atlas cell.
	 */
	private FloatBuffer textureBuffer;

	
	/**
	 * Ortho bounds of the zoomable world view, used for shiftable sprites and tiles; only right
	 * and top change, while left and bottom stay 0.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;
	private float near;
	private float far;

	/**
	 * Ortho bounds equal to the surface pixels, used for non-shiftable sprites so that zoom does
	 * not affect them.
	 */
	private float staticLeft;
	private float staticRight;
	private float staticTop;
	private float staticBottom;
	private float staticNear;
	private float staticFar;	

	/**
	 * Pending view size written by zoom and copied into right and top by onDrawFrame under the
	 * same lock.
	 */
	private float newRight;
	private float newTop;
	
	/**
	 * Surface width divided by height; zoom and onSurfaceChanged use it to keep the view's aspect.
	 */
	private float ratio;

	// ===========================================================
	// Other variables
	// ===========================================================

	private TextureManager textureManager;
	
	/**
	 * Records that the initial resize events were queued; replacing the background resets it so
	 * they are sent again.
	 */
	private boolean sentInitialScreenSize;

	/**
	 * Set by stop; every frame after that only notifies the waiting thread and draws nothing.
	 */
	private boolean forceStop=false;
	
	/**
	 * Scratch corner arrays in the order bottom-left, bottom-right, top-left, top-right, matching
	 * the indices below.
	 */
	float[] textures = new float[8];
	float[] vertices = new float[8];

	private byte[] indices = {0,3,1,
			0,2,3};

	/**
	 * Puts v=1 on the bottom corners and v=0 on the top ones, so the texture's first row appears
	 * at the top of the quad.
	 */
	final float[] textures0 = {
			//Mapping coordinates for the vertices
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	/**
	 * Root playable; onDrawFrame expects its first contained playable to be the LayerManager.
	 */
	private Playable playable;
	private TiledBackground tiledBackground;
	private Executable executable;
	private FilesManagerImpl fileManager;
	
	// ===========================================================
	// Constructor and related
	// ===========================================================

	// Constructor
	public GameRenderer(FilesManagerImpl fileManager, AssetManager am){

		super();
		this.textureManager = new TextureManager(fileManager,am);
		this.fileManager=fileManager;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	//Overloaded Super class Methods

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		 gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		 gl.glShadeModel(GL10.GL_FLAT);

		 // Disable Depth testing
		 gl.glDisable(GL10.GL_DEPTH_TEST);

		 // Disable Dithering
		 gl.glDisable(GL10.GL_DITHER);

		 // Disable Lighting
		 gl.glDisable(GL10.GL_LIGHTING);

		 // Enable Blending
		 gl.glEnable(GL10.GL_BLEND);

		 // Set blending function
		 gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		 gl.glEnable(GL10.GL_TEXTURE_2D);


		 // REPLACE mode shows texel colours unchanged by any vertex colour.
		 gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		 // allocate the vertex buffer
		 ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		 // GL reads client arrays directly, so the buffers are direct and use native byte order.
		 vbb.order(ByteOrder.nativeOrder());
		 vertexBuffer = vbb.asFloatBuffer();

		 // fixed full-texture coordinates
		 ByteBuffer tbb2 = ByteBuffer.allocateDirect(textures.length * 4);
		 tbb2.order(ByteOrder.nativeOrder());
		 textureBuffer0 = tbb2.asFloatBuffer();
		 textureBuffer0.put(textures0);
		 // Rewinds after put so that glTexCoordPointer reads from the first coordinate.
		 textureBuffer0.position(0);  		

		 // the texture buffer is holding the texture coordinates
		 ByteBuffer tbb = ByteBuffer.allocateDirect(textures.length * 4);
		 tbb.order(ByteOrder.nativeOrder());
		 textureBuffer = tbb.asFloatBuffer();
		 textureBuffer.put(textures0);
		 textureBuffer.position(0);  

		 // create the indexBuffer
		 indexBuffer = ByteBuffer.allocateDirect(indices.length);
		 indexBuffer.order(ByteOrder.nativeOrder());
		 indexBuffer.put(indices);
		 indexBuffer.position(0);      	

		 // Clockwise front face for now; renderImage switches it to counter-clockwise after its
		 // first draw.
		 gl.glFrontFace(GL10.GL_CW);
		 // Both client arrays stay enabled, so every draw supplies a vertex pointer and a texture
		 // pointer.
		 gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		 gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	 }

	@Override
	 public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.width=w;
		this.height=h;
		right=w;
		top=h;
		ratio=(float)w/(float)h;
		// A saved screen_size is the smaller side of the world view, as zoom stores it.
		String screenSizeX = fileManager.readSetting("screen_size", "");
		if(!(screenSizeX.equals(""))){
			
			L.d(this, "read width"+screenSizeX);
			// Portrait means the saved value is the width. For a 1080x1920 surface with 600 saved,
			// right=600 and top=600/0.5625≈1066.7.
			if(w<h){
				right=Integer.parseInt(screenSizeX);
				top=right/ratio;
			}else{
				top=Integer.parseInt(screenSizeX);
				right=top*ratio;
			}
		}else{
			L.d(this, "calculate zoom");
			// With no saved size, large screens show half as many pixels per side: 1920x1080 gives
			// right=960, top=540. Mid-size screens divide by 1.5: 1280x800 gives 853.3x533.3.
			if(w>1700 || h>1700){
				right=right/2;
				top=right/ratio;
			}else if((w>1000 && h>700) || (h>1000 && w>700)){
				right=(float) (right/1.5);
				top=right/ratio;
			}
		}
		// Matching the pending size means onDrawFrame sees no zoom to apply.
		newRight=right;
		newTop=top;
		gl.glViewport(0, 0, w, h);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		left=0;

		staticLeft=left;
		staticRight=w;

		staticTop=h;
		bottom=0;

		staticBottom=bottom;
		near=0;

		staticNear=near;
		far=10;

		staticFar=far;    	

		// Loads the pixel projection; each draw reloads its own projection anyway.
		gl.glOrthof(staticLeft, staticRight, staticBottom, staticTop, staticNear, staticFar);
		
		// Queues resize events only if playable and executable are already registered; otherwise
		// registerTiledBackground sends them later.
		sendInitialScreenSize();
     }

	@Override
	public void onSurfaceLost() {
		if(textureManager!=null){
			// GL texture names die with the context, so the manager's textures are dropped.
			textureManager.clearTextures();
		}
	}

	@Override
	 public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if(forceStop){
				// Wakes stop(), which waits on this monitor.
				super.notify();
				return;
			}
		}
		
		// A pending zoom is applied here on the GL thread and the new world size is posted to the
		// playable. Comparing right alone suffices because zoom moves both sides together, under
		// the same lock.
		synchronized (this) {
			if(newRight!=right){
				right=newRight;
				top=newTop;
				if(playable!=null && executable!=null){
					// The world size comes from the ortho bounds: left 0, right 960 gives 960.
					int currWidth = (int)Math.abs(left-right);
					int currHeight = (int)Math.abs(top-bottom);
					executable.addTask(playable, new ScreenResizeEvent(new V2d(currWidth, currHeight), true), -1L);
				}
			}
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if(executable!=null){
			// The executable runs on the GL thread before the tree is updated and drawn, once per
			// frame.
			executable.execute();
		}


		LayerManager layerManager;
		if(textureManager!=null){
			try{
				// A null playable or any null in update or draw ends up in the catch below, and
				// the rest of the frame is skipped.
				layerManager = (LayerManager)playable.getContainedPlayables().get(0);
				playable.preUpdate();
				update(gl, playable);
				playable.postUpdate();
				
				
				// The same background is drawn twice, first its base tiles and then only
				// foreground tiles above the first layer.
				if(tiledBackground != null){
					tiledBackground.update();
					tiledBackground.setDrawForeground(false);
					draw(gl,tiledBackground);
				}

				for (Playable model : layerManager.getFirstLayer()) {
					draw(gl,  model, new V2d());
				}

				if(tiledBackground != null){
					tiledBackground.setDrawForeground(true);
					draw(gl, tiledBackground);
				}

				for (Playable model : layerManager.getSecondLayer()) {
					draw(gl,  model, new V2d());
				}
			}catch (NullPointerException e) {
				L.error(this, "null pointer", e);
			}
		}    	

	}
	
	/**
	 * Draws each visible big tile as a square of getBigTileSize pixels, with its bottom-left
	 * corner at the tile position, using the world projection and the whole texture.
	 */
	private void draw(GL10 gl, TiledBackground tiledMap) {

		if(tiledMap==null){
			return;
		}

		int id;
		ArrayList<BigTile> visibleBigTiles = tiledMap.getVisibleBigTiles();

		for(int i=0; i<visibleBigTiles.size(); i++){
			
			BigTile bigTile = visibleBigTiles.get(i);
			// Asked for every visible tile, even in the foreground pass, where the id is then
			// replaced by the foreground texture.
			id = textureManager.getId(gl, bigTile);
			
			// Tiles that are not yet loaded are skipped for this frame.
			if(bigTile.isLoaded() == TextureState.LOADED){
				
				if(tiledMap.isDrawForeground()){
					if(!bigTile.hasForeground()){
						continue;
					}

					id = bigTile.getForegroundTextureId();
				}

				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(left, right, bottom, top, near, far);
				
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);

				vertices[0] = bigTile.getPosition().getX();
				vertices[1] = bigTile.getPosition().getY();

				vertices[2] = bigTile.getPosition().getX() + tiledMap.getBigTileSize();
				vertices[3] = bigTile.getPosition().getY();

				vertices[4] = bigTile.getPosition().getX();
				vertices[5] = bigTile.getPosition().getY() + tiledMap.getBigTileSize();

				vertices[6] = bigTile.getPosition().getX() + tiledMap.getBigTileSize();
				vertices[7] = bigTile.getPosition().getY() + tiledMap.getBigTileSize();

				// put writes from position 0 because each earlier use rewound the buffer; the
				// rewind afterwards readies it for glVertexPointer.
				vertexBuffer.put(vertices);
				vertexBuffer.position(0);

				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer0);

				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);
			}
		}
	}
	

	/**
	 * Draws a playable together with its contained playables.
	 */
	private void draw(GL10 gl, Playable model, V2d relativeOffset){

		if(model==null){
			return;
		}
		
		V2d offset;
		// Children are offset by this sprite's position plus the inherited offset: a parent at
		// (100,50) with offset (10,0) gives (110,50). Without a sprite model, children restart at
		// (0,0).
		if(model.getSpriteModel()!=null){
			offset=V2d.add(model.getSpriteModel().getPosition(), relativeOffset);
		}else{
			offset = new V2d();
		}

		// When the parent is drawn first, drawModel's culling decides whether the children are
		// drawn at all.
		if(model.drawParentFirst()){
			boolean drawContainedPlayables = drawModel(gl, model.getSpriteModel(), relativeOffset, true);
			if(drawContainedPlayables){
				ArrayList<Playable> containedPlayables = model.getContainedPlayables();
				if(containedPlayables != null){
					for(int i=0; i<containedPlayables.size(); i++){
						draw(gl, containedPlayables.get(i), offset);
					}
				}	    		
			}
		}else{

			// Otherwise culling happens here, on the model's own position minus the screen shift,
			// before any child is drawn.
			if(tiledBackground!=null && model.getSpriteModel()!=null){
				if(model.getSpriteModel().isShiftable()){
					if(!tiledBackground.isVisible(V2d.sub(model.getSpriteModel().getPosition(), getScreenShiftOffset()), model.getSpriteModel().getRequestedSize())){
						return;
					}
				}	    		
			}

			ArrayList<Playable> containedPlayables = model.getContainedPlayables();
			if(containedPlayables != null){
				for(int i=0; i<containedPlayables.size(); i++){
					draw(gl, containedPlayables.get(i), offset);
				}    		
			}
			// to get the main model to be drawn after the contained models are
			drawModel(gl,  model.getSpriteModel(), relativeOffset, false);    	
		}

	}

	/**
	 * Depth-first pass that updates every sprite's position, parents before children, ahead of any
	 * drawing.
	 */
	private void update(GL10 gl, Playable model){
		if(model==null){
			return;
		}
		if(model.getSpriteModel()!=null){
			model.getSpriteModel().updatePosition();
		}

		ArrayList<Playable> containedPlayables = model.getContainedPlayables();
		if(containedPlayables != null){
			for(int i=0; i<containedPlayables.size(); i++){
				update(gl, containedPlayables.get(i));
			}
		}
	}

	/**
	 * Returns false only when a shiftable sprite is culled or its text is empty; in every other
	 * case it returns true, so the caller still draws children. It draws only once the texture
	 * reports LOADED.
	 */
	private boolean drawModel(GL10 gl, SpriteModel model, V2d relativePosition, boolean checkIfShouldDraw){
		if(model!=null && (model.getTextureInfo()!=null || model.getTextInfo()!=null)){

			// Relative sprites add the parent offset. Shiftable ones then subtract the background
			// scroll offset: (500,300) with offset (200,100) becomes (300,200).
			if(model.isContainsRelativePositioning()){
				this.position=V2d.add(relativePosition,model.getPosition());
			}else{
				this.position=model.getPosition();    		
			}

			if(model.isShiftable()){
				position=V2d.sub(position, this.getScreenShiftOffset());    		
			}

			TextureInfo textureInfo = null;
			Texture texture = null;
			boolean image = false;
			if(model.getTextureInfo()!=null){

				if(checkIfShouldDraw && tiledBackground!=null && model.isShiftable()){
					// A culled image returns before updateAnimation, so its animation does not
					// advance here.
					if(!tiledBackground.isVisible(position, model.getRequestedSize())){
						return false;
					}
				}

				textureInfo = model.getTextureInfo();
				model.updateAnimation();
				texture = model.getTextureInfo().getPack();
				image = true;
			}else if(model.getTextInfo()!=null){
				if(model.getTextInfo().getText().length()==0){
					return false;
				}else{
					if(checkIfShouldDraw && tiledBackground!=null && model.isShiftable()){
						// Text has no requested size, so a fixed V2d.V64 box is used for culling.
						if(!tiledBackground.isVisible(position, V2d.V64)){
							return false;
						}
					}
					texture = model.getTextInfo();
				}
			}else{
				return true;
			}

			if(texture==null){
				return true;
			}

			int id = textureManager.getId(gl, texture);
			if(texture.isLoaded() == TextureState.LOADED){

				// Non-shiftable sprites use the surface-pixel projection and ignore zoom and
				// scroll; shiftable ones use the world view.
				if(!model.isShiftable()){
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();

					gl.glOrthof(staticLeft, staticRight, staticBottom, staticTop, staticNear, staticFar);
				}else{
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();

					gl.glOrthof(left, right, bottom, top, near, far);
				}

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);

				if(image){
					renderImage(gl, model, textureInfo);
				}else{
					renderText(gl, model);
				}
			}			
		}
		return true;
	}

	private void renderImage(GL10 gl, SpriteModel model, TextureInfo textureInfo){

		V2d size = model.getSize();
		// A zero cell width would make the integer division for tx throw.
		if(size.getX()==0){
			return;
		}

		// The cells of the atlas are counted row by row. For a 256x256 pack of 64x64 cells, count
		// 6 gives a strip offset of 384 and a row width of 256. That puts the cell in column
		// 128/64=2 and row 384/256=1.
		int count = textureInfo.getPosition() + model.getTextureNumber();

		V2d packSize = textureInfo.getPack().getSize();
		int packWidth = textureInfo.getPack().getWidth();
		int packHeight = textureInfo.getPack().getHeight();

		int imagesInWidth = packWidth/packSize.getX();
		int imagesInTotal = imagesInWidth*packSize.getX();

		int currImagesInTotal = count*size.getX();
		int remainder = currImagesInTotal%imagesInTotal;

		int tx = remainder/size.getX();
		int ty = (currImagesInTotal)/imagesInTotal;

		// The fraction of the pack one cell covers: 64/256=0.25, so the cell above spans u
		// 0.5..0.75 and v 0.25..0.5.
		float maxWidth = (float)1/((float)packWidth/(float)size.getX());
		float maxHeight = (float)1/((float)packHeight/(float)size.getY());

		final float uLeft = (maxWidth*tx);
		final float uRight = (maxWidth*(tx+1));

		// The larger v goes on the bottom corners, matching textures0's flip.
		final float vBottom = (maxHeight*(ty+1));
		final float vTop = (maxHeight*ty);

		textures[0] = uLeft;
		textures[1] = vBottom;

		textures[2] = uRight;
		textures[3] = vBottom;

		textures[4] = uLeft;
		textures[5] = vTop;

		textures[6] = uRight;
		textures[7] = vTop;

		// The quad uses the requested size, centred on position, while the atlas cell uses the
		// model size. Position (300,200) with 32x48 gives x 284..316 and y 176..224.
		V2d sizeLocal = model.getRequestedSize(); 

		vertices[0] = position.getX() - (sizeLocal.getX() / 2);
		vertices[1] = position.getY() - (sizeLocal.getY() / 2);

		vertices[2] = position.getX() + (sizeLocal.getX() / 2);
		vertices[3] = position.getY() - (sizeLocal.getY() / 2);

		vertices[4] = position.getX() - (sizeLocal.getX() / 2);
		vertices[5] = position.getY() + (sizeLocal.getY() / 2);

		vertices[6] = position.getX() + (sizeLocal.getX() / 2);
		vertices[7] = position.getY() + (sizeLocal.getY() / 2);


		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		textureBuffer.put(textures);
		textureBuffer.position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);

		// Leaves the front face counter-clockwise for every later draw in this context.
		gl.glFrontFace(GL10.GL_CCW);
	}

	/**
	 * Draws the text texture whole, with its top edge at y. Position (100,50) and size 80x20 with
	 * centre align and vCentered give x 60..140 and y 40..60.
	 */
	private void renderText(GL10 gl, SpriteModel model){
		V2d textSize = model.getTextInfo().getSize();
		int x = position.getX();
		if(model.getTextInfo().getAlign() == TextAlign.CENTER){
			x -= textSize.getX()/2;
		}

		int y = position.getY();
		if(model.getTextInfo().isVCentered()){
			y += textSize.getY()/2;
		}

		vertices[0] = x;
		vertices[1] = y-textSize.getY();
		vertices[2] = x+textSize.getX();
		vertices[3] = y-textSize.getY();
		vertices[4] = x;
		vertices[5] = y;
		vertices[6] = x+textSize.getX();
		vertices[7] = y;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer0);

		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);

	}

	public V2d getScreenShiftOffset(){
		if(tiledBackground==null){
			// Without a background nothing scrolls, so shiftable sprites keep their positions.
			return V2d.V0;
		}

		return tiledBackground.getOffset();
	}

	public void registerPlayable(Playable playable){
		this.playable = playable;
	}

	public void registerTiledBackground(TiledBackground tiledBackground){
		if(tiledBackground!=null){
			// Replacing an existing background resets the flag, so both initial resize events are
			// queued again.
			if(this.tiledBackground==null){
				this.tiledBackground = tiledBackground;
			}else{
				sentInitialScreenSize = false;
			}
			this.tiledBackground = tiledBackground;
			textureManager.setBigTileSize(tiledBackground.getBigTileSize());
		}

		// The flag is set even when sendInitialScreenSize cannot queue yet for lack of a surface,
		// playable or executable.
		if(!sentInitialScreenSize){
			this.sentInitialScreenSize = true;
			sendInitialScreenSize();
		}else{
			int currWidth = (int)Math.abs(left-right);
			int currHeight = (int)Math.abs(top-bottom);
			// Already sent, so only the world-view size is queued again.
			executable.addTask(playable, new ScreenResizeEvent(new V2d(currWidth, currHeight), true), 0L);
		}
	}

	/**
	 * Queues the surface pixel size, flagged false, and then the world-view size, flagged true.
	 * With a 1920x1080 surface and default zoom that is (1920,1080) and then (960,540). right>0
	 * means onSurfaceChanged has run.
	 */
	private void sendInitialScreenSize(){
		if(executable!=null && playable!=null && right > 0){
			this.sentInitialScreenSize = true;
			int currWidth = (int)Math.abs(left-right);
			int currHeight = (int)Math.abs(top-bottom);
			executable.addTask(playable, new ScreenResizeEvent(new V2d(width, height), false), 0L);
			executable.addTask(playable, new ScreenResizeEvent(new V2d(currWidth, currHeight), true), 0L);
		}

	}


	public void registerExecutable(Executable executable){
		this.executable=executable;
	}

	/**
	 * Afterwards onDrawFrame skips drawing, because textureManager is null, and zoom returns
	 * early, because tiledBackground is null.
	 */
	public void release(){
		fileManager = null;

		textureManager.release();
		textureManager = null;

		playable = null;
		tiledBackground = null;
		executable = null;
	}

	public void stop(){
		synchronized (this) {
			forceStop=true;
			try {
				// wait releases the monitor so that onDrawFrame can enter and notify; otherwise it
				// gives up after 5 seconds.
				super.wait(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				L.error(this, "Game rednerer stop error", e);
			}
		}
	}
	
	/**
	 * Positive values widen the view, limited by the map's pixel size; negative values narrow it,
	 * down to MAX_ZOOM tiles per side. Each call starts from the current right and top, so two
	 * calls before a frame do not add up.
	 */
	public synchronized void zoom(float zoomValue){
		if(tiledBackground==null){
			return;
		}
		
		newRight=right;
		newTop=top;
		if(zoomValue>0){
			if(newRight+zoomValue < tiledBackground.getMapPixelSize().getX() && newTop+zoomValue/ratio < tiledBackground.getMapPixelSize().getY()){
				newRight+=zoomValue;
				// Keeps the aspect ratio: 32 at 16:9 adds 32 to the width and 18 to the height.
				newTop+=zoomValue/ratio;
			}else{
				return;
			}
		}else if(zoomValue<0){
			if(newRight+zoomValue > GameRenderer.MAX_ZOOM*EngineStatics.TILE_SIZE && newTop+zoomValue/ratio > EngineStatics.TILE_SIZE*GameRenderer.MAX_ZOOM){
				newRight+=zoomValue;
				newTop+=zoomValue/ratio;
			}else{
				return;
			}
		}
		
		// Saves the smaller side, the value onSurfaceChanged reads back. A zero value still saves
		// the current size.
		String screenSizeX = String.valueOf((int)(newRight<newTop?newRight:newTop));
		L.d(this, "setting new screen size="+screenSizeX);
		fileManager.saveSetting("screen_size", screenSizeX);
		
	}

	/**
	 * Scales surface pixels to world units: 1000 on a 1920-wide surface showing 960 gives 500. No
	 * flip or scroll offset is applied.
	 */
	public V2d convertToModelCoords(float x, float y) {
		return new V2d((int)(x*(Math.abs(left-right)/width)), (int)(y*(Math.abs(top-bottom)/height)));
	}

}
