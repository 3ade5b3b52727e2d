/*
 * Turns the game's texture descriptions into OpenGL ES texture names by first painting each one
 * into an Android Bitmap and then uploading it. getId is the entry point: it records the GL
 * context, picks a loader by the texture's runtime type (mixed sprite pack, image pack, text or
 * big map tile), and caches each texture that ends up LOADED in an LRU cache whose evictions
 * delete the GL texture. Decoded atlases and cut sprites live in a second LRU cache sized in
 * kilobytes, which shrinks when heap use is high. setBigTileSize must run before any BigTile is
 * loaded, because tile drawing reuses the shared bitmap, canvas and paint it creates. The
 * textureIds and cropWorkspace arrays are scratch space that every GL call overwrites, so loads
 * must not overlap.
 */
package com.solsadex.android.engine.view;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.os.Build;
import android.text.TextPaint;
import android.util.LruCache;

import com.solsadex.android.engine.EngineStatics;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.MixedPack;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Tile;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.Texture;

import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextureManager {


    private static final boolean LOADING_TEXTURE_IN_THREAD = false;
    /**
     * Chooses linear or nearest filtering for text and mixed-pack textures, and also turns text
     * anti-aliasing on or off.
     */
    public static boolean antiAlias = true;
    /**
     * Minification filter for tile and pack textures; for tiles with an obstacle mask it also
     * decides whether the whole sprite is painted onto the main tile bitmap or only some of its
     * cells.
     */
    public static int MIN_FILTER = GL10.GL_LINEAR;
    public static int MAG_FILTER = GL10.GL_LINEAR;
    /**
     * Ground atlases are cached under GROUND_ID plus the ground type, which keeps them apart from
     * terrain atlases cached under the bare terrain id.
     */
    private static final int GROUND_ID = 100000;


    /**
     * Shared decode options; only the ARGB_8888 preferred config is set, and that config is reused
     * for every bitmap this class creates.
     */
    private static BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();


    static {
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Holds decoded atlases and sprites cut from them, keyed by ints built in the loaders; its
     * budget is in kilobytes, per sizeOf below.
     */
    private LruCache<Integer, Bitmap> memoryCache;
    /**
     * Holds loaded textures keyed by their GL texture name; its budget is in texels (width times
     * height), not bytes.
     */
    private LruCache<Integer, Texture> textureCache;
    /**
     * Current kilobyte budget of memoryCache; it starts at a fraction of the heap and only ever
     * shrinks, in updateCacheSize.
     */
    public int memoryCacheSize;


    /**
     * Last context passed to getId; the texture cache's eviction callback and loadMixedPack use
     * this field rather than a parameter.
     */
    private GL10 gl;
    /**
     * One-slot scratch array for glGenTextures and glDeleteTextures; each call overwrites it, so
     * its value must be read right after the call that filled it.
     */
    private final int[] textureIds = new int[1];

    /**
     * Four ints for the GL_TEXTURE_CROP_RECT_OES parameter set after each tile upload.
     */
    private final int[] cropWorkspace = new int[4];
    private long counter = 0;
    private FilesManagerImpl fileManager;
    private ArrayList<Texture> loadingTextures = new ArrayList<Texture>();
    private Thread loadingThread;
    private Object lock = new Object();
    /**
     * Shared tile bitmap, its canvas and paint, created once by recreateBitmap; until then paint
     * is null, which Canvas.drawBitmap accepts, so the pack loaders can draw with it anyway.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Edge length in pixels of every big tile bitmap and of the crop rectangle.
     */
    private int bigTileSize;
    private AssetManager assetManager;

    /**
     * Sizes both caches from settings. Example: a 256 MB heap gives maxMemory 262144 KB; with the
     * default ratio 2 the bitmap cache gets 131072 KB.
     */
    public TextureManager(FilesManagerImpl fileManager, AssetManager assetManager) {
        this.fileManager = fileManager;
        this.assetManager = assetManager;
        Runtime.getRuntime().gc();
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        L.d(this, "maxMemory=" + maxMemory + "KB");
        final int factor = Integer.valueOf(fileManager.readSetting("max_loaded_bitmaps_ratio", "2"));
        // The default area of 100000000 is divided by three below, so about 33333333 texels fit,
        // for example 127 textures of 512×512.
        int textureCacheSize = Integer.valueOf(fileManager.readSetting("max_loaded_textures_area", "100000000"));
        memoryCacheSize = (maxMemory / factor);
        L.d(this, "memory cache size=" + memoryCacheSize + " textures cache size=" + textureCacheSize);
        memoryCache = new LruCache<Integer, Bitmap>(memoryCacheSize) {
            // Returns the bitmap's size in kilobytes so it matches the budget. Example: a 512×512
            // ARGB_8888 bitmap has 2048 bytes per row, 1048576 bytes in all, which counts as 1024.
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                if (Integer.valueOf(Build.VERSION.SDK) >= 12) {
                    return BitmapSizeWrapper.getByteCount(bitmap) / 1024;
                } else {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            }
        };
        textureCache = new LruCache<Integer, Texture>(textureCacheSize / 3) {
            // Each entry costs its area in texels, so one 256×256 texture uses 65536 of the
            // budget.
            @Override
            protected int sizeOf(Integer key, Texture texture) {
                return texture.getWidth() * texture.getHeight();
            }

            // LruCache calls this on eviction, on remove and on evictAll, so each of these deletes
            // the GL texture through the last context stored in gl.
            @Override
            protected void entryRemoved(boolean evicted, Integer key, Texture oldValue, Texture newValue) {
                unloadTexture(gl, oldValue);
            }
        };
    }

    /**
     * The texture cache is cleared while gl is still set, because its eviction callback needs the
     * context to delete textures; gl is cleared only afterwards.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        fileManager = null;
        clearTextures();
        gl = null;
    }

    /**
     * Evicting textures deletes their GL names and marks them UNLOADED; evicting bitmaps only
     * drops the references.
     */
    public void clearTextures() {
        textureCache.evictAll();
        memoryCache.evictAll();
        L.d(this, "clear textures");
    }

    /**
     * The first bitmap stored under a key is kept; a later one for the same key is not stored. The
     * lookup also counts as a use for LRU order.
     */
    public void addBitmapToMemoryCache(int key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(int key) {
        return memoryCache.get(key);
    }

    /**
     * Same first-wins rule as for bitmaps, keyed by GL texture name.
     */
    public void addTextureToMemoryCache(int key, Texture texture) {
        if (getTextureFromMemCache(key) == null) {
            textureCache.put(key, texture);
        }
    }

    public Texture getTextureFromMemCache(int key) {
        return textureCache.get(key);
    }

    /**
     * Only the first call creates the bitmap; later calls change bigTileSize but keep the existing
     * bitmap until release clears it.
     */
    void setBigTileSize(int bigTileSize) {
        this.bigTileSize = bigTileSize;
        recreateBitmap();
    }

    private void recreateBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bigTileSize, bigTileSize, BITMAP_OPTIONS
                .inPreferredConfig);
            bitmap.eraseColor(Color.TRANSPARENT);
            canvas = new Canvas(bitmap);
            paint = new Paint();
        }
    }

    /**
     * A LOADED texture returns its stored GL name without touching either cache. Otherwise the
     * loader runs, and only a result marked LOADED is cached, so a failed load returns 0 and is
     * tried again on the next call.
     */
    public int getId(GL10 _gl, Texture texture) {
        gl = _gl;
        int textureId = texture.getPrivateData();
        if (texture.isLoaded() != TextureState.LOADED) {
            // Removing a RELOAD texture from the cache runs the eviction callback, which deletes
            // its old GL name before a new one is made.
            if (texture.isLoaded() == TextureState.RELOAD) {
                textureCache.remove(textureId);
            }
            // MixedPack is tested before Pack, so it takes the mixed path even if it is also a
            // Pack.
            if (texture instanceof MixedPack) {
                textureId = loadMixedPack(gl, (MixedPack) texture);
            } else if (texture instanceof Pack) {
                Pack pack = (Pack) texture;
                Bitmap original = preloadTexturePack(pack);
                textureId = loadTexturePack(gl, pack, original);
            } else if (texture instanceof TextInfo) {
                textureId = loadText(gl, (TextInfo) texture);
            } else {
                // Any other type is cast to BigTile; any type other than these four throws
                // ClassCastException here.
                textureId = loadTileTexture(gl, (BigTile) texture);
            }
            if (texture.isLoaded() == TextureState.LOADED) {
                addTextureToMemoryCache(textureId, texture);
            }
        }
        return textureId;
    }


    /**
     * Builds one bitmap of the pack's size by pasting sprites taken from other packs' atlases,
     * then uploads it. Atlases and cut sprites are cached, so sprites from the same pack share one
     * decoded atlas.
     */
    private int loadMixedPack(GL10 gl, MixedPack pack) {
        Bitmap bitmap =
                Bitmap.createBitmap(pack.getSize().getX(), pack.getSize().getY(), BITMAP_OPTIONS
                        .inPreferredConfig);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0);
        for (SpriteModel sm : pack.getSprites()) {
            // Atlases are keyed by the pack name's hashCode, so two names with equal hash codes
            // would share an entry.
            String packName = sm.getTextureInfo().getPack().getName();
            V2d pos = sm.getPosition();
            Integer textureSpriteId = packName.hashCode();
            int spriteKey;
            Bitmap atlas = getBitmapFromMemCache(textureSpriteId);
            if (atlas == null) {
                String name = "textures/" + packName + ".png";
                InputStream stream = fileManager.openAssetsInputStream(name);
                atlas = BitmapFactory.decodeStream(stream, null, BITMAP_OPTIONS);
                IOUtil.closeQuietly(stream);
                addBitmapToMemoryCache(textureSpriteId, atlas);
            }
            // Atlas and sprite keys come from the pack name, so each pack's sprites are cut from
            // its own atlas.
            spriteKey = (packName + ":" + sm.getTextureInfo().getPosition()).hashCode();
            Bitmap sprite = getBitmapFromMemCache(spriteKey);
            if (sprite == null) {
                int sizeX = sm.getTextureInfo().getPack().getSize().getX();
                int sizeY = sm.getTextureInfo().getPack().getSize().getY();
                // Atlas cells are numbered row by row. Example: position 5, cell width 64, atlas
                // width 256: x = 320 % 256 = 64 and row = 320 / 256 = 1, so the cell starts at
                // (64, sizeY).
                sprite =
                        Bitmap.createBitmap(atlas,
                                (sm.getTextureInfo().getPosition() * sizeX % atlas.getWidth()),
                                (sm.getTextureInfo().getPosition() * sizeX / atlas.getWidth()) *
                                        sizeY,
                                sizeX, sizeY);
                addBitmapToMemoryCache(spriteKey, sprite);
            }
            // Sprite positions are centres measured with y upward, so y is flipped. Example: pack
            // height 256, position (100, 50), a 32×32 sprite: left 84, top 190.
            canvas.drawBitmap(sprite, pos.getX() - sprite.getWidth() / 2,
                    pack.getSize().getY() - pos.getY() - sprite.getHeight() / 2, paint);
        }
        // The upload reads this.gl, which getId set to the same object it passes in.
        this.gl.glGenTextures(1, textureIds, 0);
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Set filtering
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, antiAlias
                ? GL10.GL_LINEAR
                : GL10.GL_NEAREST);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, antiAlias
                ? GL10.GL_LINEAR
                : GL10.GL_NEAREST);

        // Set wrapping mode
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // No GL error is checked on this path, so the pack is marked LOADED whatever the upload
        // did.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        pack.setPrivateData(textureIds[0]);
        pack.setLoaded(TextureState.LOADED);
        // texImage2D has already copied the pixels into GL, so the bitmap can be freed.
        bitmap.recycle();
        return textureIds[0];
    }

    /**
     * Draws the text line by line into a bitmap whose sides are powers of two, then uploads it and
     * records that size on the TextInfo.
     */
    private int loadText(GL10 gl, TextInfo text) {
        int size = text.getFontSize();
        TextPaint paint = new TextPaint();
        Typeface font = null;
        // A null or empty font keeps the default typeface, "bold" picks the default bold face, and
        // any other name loads fonts/<name>.ttf from assets.
        if (text.getFont() != null && !text.getFont().equals("")) {
            if (text.getFont().equals("bold")) {
                font = Typeface.defaultFromStyle(Typeface.BOLD);
            } else {
                font =
                        Typeface.createFromAsset(assetManager,
                                "fonts/" + text.getFont() + ".ttf");
            }
            paint.setTypeface(font);
        }
        paint.setTextSize(size);
        paint.setAntiAlias(true && antiAlias);
        paint.setColor(text.getColor());
        switch (text.getAlign()) {
            case RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case CENTER:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case LEFT:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
        }
        // Ascent is negative, so this is the full height of one line. Example: ascent -15 and
        // descent 5 give 20.
        float textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        String lines[] = text.getText().split("\n");
        int totalWidth = 0;
        float totalHeight = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = (int) paint.measureText(lines[i]);
            if (w > totalWidth) {
                totalWidth = w;
            }
            totalHeight += textHeight;
        }
        int w = 32;
        int h = 32;
        while (w < totalWidth) {
            w *= 2;
        }
        while (h < totalHeight) {
            h *= 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, BITMAP_OPTIONS
                .inPreferredConfig);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(0, 0, 0, 0);
        // This equals minus the ascent, so the top of the first line touches the top of the
        // bitmap. Example, vertically centred instead: h 64, ascent -15, descent 5, three lines of
        // 20 px with spacing 1: 32 + 5 - 20 = 17.
        float y = textHeight - paint.getFontMetrics().descent;
        if (text.isVCentered()) {
            // The block of lines is centred: the first baseline sits half the extra lines above
            // the centre of a single line.
            y = (int) (h / 2 - (paint.descent() + paint.ascent()) / 2
                    - (lines.length - 1) * textHeight * text.getSpaceBetweenLines() / 2);
        }
        for (String line : lines) {
            int alignedX;
            switch (text.getAlign()) {
                case RIGHT:
                    alignedX = w;
                    break;
                case CENTER:
                    alignedX = w / 2;
                    break;
                default:
                    alignedX = 0;
            }
            // A background colour of 0 draws nothing; otherwise a box one text size tall is filled
            // from that height above the baseline down to the baseline.
            if (text.getBackgroundColor() != 0) {
                Paint bgPaint = new Paint();
                bgPaint.setColor(text.getBackgroundColor());
                bgPaint.setStyle(Paint.Style.FILL);
                // The rectangle starts where the aligned line starts: at alignedX, or a whole or
                // half line width left of it.
                float left = alignedX - paint.measureText(line) * (paint.getTextAlign() == Paint.Align.RIGHT
                        ? 1 : paint.getTextAlign() == Paint.Align.CENTER ? 0.5f : 0);
                canvas.drawRect(left, y - paint.getTextSize(),
                        left + paint.measureText(line), y, bgPaint);
            }
            canvas.drawText(line, alignedX, y, paint);
            // The outline is a stroke drawn on top of the filled glyphs; the width uses integer
            // division, so size 24 gives 2, and sizes under 10 give 0, which Paint draws as a
            // hairline.
            if (text.getBorderColor() != 0) {
                Paint borderPaint = new Paint();
                if (font != null) {
                    borderPaint.setTypeface(font);
                }
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeJoin(Paint.Join.ROUND);
                borderPaint.setStrokeWidth(size / 10);
                borderPaint.setStrokeCap(Paint.Cap.ROUND);
                borderPaint.setTextSize(size);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(text.getBorderColor());
                switch (text.getAlign()) {
                    case RIGHT:
                        borderPaint.setTextAlign(Paint.Align.RIGHT);
                        break;
                    case CENTER:
                        borderPaint.setTextAlign(Paint.Align.CENTER);
                        break;
                    case LEFT:
                        borderPaint.setTextAlign(Paint.Align.LEFT);
                        break;
                }
                canvas.drawText(line, alignedX, y, borderPaint);
            }
            // The next baseline moves down by the line height times the spacing factor; the bitmap
            // height above does not include that factor.
            y += +textHeight * text.getSpaceBetweenLines();
        }
        text.setSize(w, h);
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Set filtering
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, antiAlias
                ? GL10.GL_LINEAR
                : GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, antiAlias
                ? GL10.GL_LINEAR
                : GL10.GL_NEAREST);

        // Set wrapping mode
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        text.setPrivateData(textureIds[0]);
        text.setLoaded(TextureState.LOADED);
        bitmap.recycle();
        return textureIds[0];
    }

    /**
     * Runs only from the texture cache's eviction callback. It deletes the main GL name and, for a
     * big tile with a foreground, that second name as well.
     */
    private void unloadTexture(GL10 gl, Texture texture) {
        textureIds[0] = texture.getPrivateData();
        texture.setLoaded(TextureState.UNLOADED);
        gl.glDeleteTextures(1, textureIds, 0);
        if (texture instanceof BigTile) {
            BigTile bigTile = (BigTile) texture;
            if (bigTile.hasForeground()) {
                textureIds[0] = bigTile.getForegroundTextureId();
                gl.glDeleteTextures(1, textureIds, 0);
                bigTile.removeForeground();
            }
        }
    }

    /**
     * Paints one big tile into the shared bitmap and uploads it. The ground image is repeated over
     * the whole bitmap, terrain sprites are cut from per-terrain atlases and drawn at their cell
     * positions, and masked terrains also fill a second bitmap that becomes the tile's foreground
     * texture. After release, fileManager is null, so nothing is drawn and 0 is returned.
     */
    private int loadTileTexture(GL10 gl, BigTile tile) {
        if (fileManager != null) {
            updateCacheSize();
            Bitmap atlas = null;
            Bitmap sprite;
            byte groundType = tile.getGroundType();
            int cacheKey = GROUND_ID + groundType;
            Bitmap groundAtlas = getBitmapFromMemCache(cacheKey);
            if (groundAtlas == null) {
                String name = "textures/grounds/" + String.valueOf(groundType) + ".jpg";
                InputStream stream = fileManager.openAssetsInputStream(name);
                groundAtlas = BitmapFactory.decodeStream(stream, null, BITMAP_OPTIONS);
                IOUtil.closeQuietly(stream);
                addBitmapToMemoryCache(cacheKey, groundAtlas);
            }
            // The ground is repeated across the whole tile. Example: a 512 px tile and a 256×256
            // ground image give four copies; this pass repaints the shared bitmap left from the
            // previous tile.
            int stepH = groundAtlas.getWidth();
            int stepV = groundAtlas.getHeight();
            for (int left = 0; left < bigTileSize; left += stepH) {
                for (int top = 0; top < bigTileSize; top += stepV) {
                    canvas.drawBitmap(groundAtlas, left, top, paint);
                }
            }
            ArrayList<Tile> terrains = tile.getTiles();
            Canvas backgroundCanvas = null;
            Bitmap backgroundBitmap = null;
            for (int i = 0; i < terrains.size(); i++) {
                Tile terrainTile = terrains.get(i);
                // Example: terrain 3, subtype 5 gives key 389; keys stay distinct while subtypes
                // are below 128.
                cacheKey = 128 * terrainTile.getTerrain() + terrainTile.getSubtype();
                Terrain terrain = TerrainDefinitions.getTerrainById(terrainTile.getTerrain());
                sprite = getBitmapFromMemCache(cacheKey);
                if (sprite == null) {
                    atlas = getBitmapFromMemCache(terrainTile.getTerrain());
                    if (atlas == null) {
                        String name = "textures/tiles/" + String.valueOf(terrainTile.getTerrain()) + ".png";
                        InputStream stream = fileManager.openAssetsInputStream(name);
                        atlas = BitmapFactory.decodeStream(stream, null, BITMAP_OPTIONS);
                        IOUtil.closeQuietly(stream);
                        addBitmapToMemoryCache(terrainTile.getTerrain(), atlas);
                    }
                    // Terrain sizes are in tile cells, so sprite sizes in pixels are those counts
                    // times TILE_SIZE; cells are cut with the same row-by-row numbering as in
                    // loadMixedPack.
                    int sizeX = terrain.getSize().getX() * EngineStatics.TILE_SIZE;
                    int sizeY = terrain.getSize().getY() * EngineStatics.TILE_SIZE;
                    sprite =
                            Bitmap.createBitmap(atlas,
                                    (terrainTile.getSubtype() * sizeX % atlas.getWidth()),
                                    (terrainTile.getSubtype() * sizeX / atlas.getWidth()) * sizeY,
                                    sizeX, sizeY);
                    addBitmapToMemoryCache(cacheKey, sprite);
                }
                // Tile positions count cells from the bottom edge, while the canvas counts from
                // the top, so top is flipped. Example: position (2, 1) and a terrain two cells
                // high give left 2·TILE_SIZE and top bigTileSize - 3·TILE_SIZE.
                float left = (terrainTile.getPosition().getX()) * EngineStatics.TILE_SIZE;
                int bottom = (terrainTile.getPosition().getY()) * EngineStatics.TILE_SIZE;
                float top = bigTileSize - bottom - terrain.getSize().getY() * EngineStatics.TILE_SIZE;
                if (terrain.hasObstacleMask()) {
                    if (backgroundCanvas == null) {
                        backgroundBitmap = Bitmap.createBitmap(bigTileSize, bigTileSize, BITMAP_OPTIONS.inPreferredConfig);
                        backgroundBitmap.eraseColor(Color.TRANSPARENT);
                        backgroundCanvas = new Canvas(backgroundBitmap);
                    }
                    // with an obstacle mask the sprite is drawn cell by cell
                    byte[] mask = terrain.getObstacleMask(terrainTile.getSubtype());
                    // With linear filtering the whole sprite goes onto the main bitmap first;
                    // cells are then only split out for the second bitmap.
                    if (MIN_FILTER == GL10.GL_LINEAR) {
                        int w = sprite.getWidth();
                        int h = sprite.getHeight();
                        RectF dest = new RectF(left, top, w + left, h + top);
                        Rect src = new Rect(0, 0, w, h);
                        canvas.drawBitmap(sprite, src, dest, paint);
                    }
                    int k = 0;
                    int mw = terrain.getSize().getX();
                    int mh = terrain.getSize().getY();
                    // The mask is read one cell per byte, starting at the sprite's bottom row
                    // (bitmap row mh-1), left to right, moving upward; k counts across all cells,
                    // including skipped ones.
                    for (int y = mh - 1; y >= 0; y--) {
                        for (int x = 0; x < mw; x++) {
                            // Cells with value 4 are drawn nowhere; values 0 and 3 go to the
                            // second bitmap; the others go to the main bitmap, but only when
                            // filtering is not linear, since linear filtering already drew them.
                            if (mask[k] != 4) {
                                Rect src = new Rect(x * EngineStatics.TILE_SIZE, y * EngineStatics.TILE_SIZE,
                                        (x + 1) * EngineStatics.TILE_SIZE, (y + 1) * EngineStatics.TILE_SIZE);
                                RectF dest = new RectF(x * EngineStatics.TILE_SIZE + left, y * EngineStatics.TILE_SIZE + top,
                                        (x + 1) * EngineStatics.TILE_SIZE + left,
                                        (y + 1) * EngineStatics.TILE_SIZE + top);
                                if (mask[k] == 0 || mask[k] == 3) {
                                    backgroundCanvas.drawBitmap(sprite, src, dest, paint);
                                } else {
                                    if (MIN_FILTER != GL10.GL_LINEAR) {
                                        canvas.drawBitmap(sprite, src, dest, paint);
                                    }
                                }
                            }
                            k++;
                        }
                    }
                } else {
                    // Transformation 4 mirrors left to right and 5 mirrors top to bottom; any
                    // other positive value rotates by 90 degrees times that value, so 1 gives 90
                    // and 2 gives 180, about the sprite's centre.
                    if (terrainTile.getTransformation() > 0) {
                        canvas.save();
                        int halfH = terrain.getSize().getX() * EngineStatics.TILE_SIZE / 2;
                        int halfV = terrain.getSize().getY() * EngineStatics.TILE_SIZE / 2;
                        if (terrainTile.getTransformation() == 4) {
                            canvas.scale(-1, 1, left + halfH, top + halfV);
                        } else if (terrainTile.getTransformation() == 5) {
                            canvas.scale(1, -1, left + halfH, top + halfV);
                        } else {
                            canvas.rotate(90 * terrainTile.getTransformation(), left + halfH, top + halfV);
                        }
                    }
                    // save and restore keep the transform from reaching later sprites.
                    canvas.drawBitmap(sprite, left, top, paint);
                    if (terrainTile.getTransformation() > 0) {
                        canvas.restore();
                    }
                }
            }
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, MAG_FILTER);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            // The crop rectangle starts at row bigTileSize with a negative height, so it covers
            // the whole tile flipped vertically for glDrawTexOES-style drawing, which reads this
            // crop.
            cropWorkspace[0] = 0;
            cropWorkspace[1] = bigTileSize;
            cropWorkspace[2] = bigTileSize;
            cropWorkspace[3] = -bigTileSize;
            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                    cropWorkspace, 0);
            // glGetError also reports errors set by earlier GL calls not yet read, so this check
            // can fail because of them as well.
            int err = gl.glGetError();
            if (err == GL10.GL_NO_ERROR) {
                int textureId = textureIds[0];
                tile.setPrivateData(textureId);
                // The second bitmap exists only if some terrain had an obstacle mask; its upload
                // uses nearest magnification whatever MAG_FILTER is set to.
                if (backgroundBitmap != null) {
                    gl.glGenTextures(1, textureIds, 0);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backgroundBitmap, 0);
                    cropWorkspace[0] = 0;
                    cropWorkspace[1] = bigTileSize;
                    cropWorkspace[2] = bigTileSize;
                    cropWorkspace[3] = -bigTileSize;
                    ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                            cropWorkspace, 0);
                    err = gl.glGetError();
                    // If the foreground upload fails, the tile is still marked loaded but has no
                    // foreground, and the foreground's texture name is given back.
                    if (err == GL10.GL_NO_ERROR) {
                        tile.setForegroundTextureId(textureIds[0]);
                    } else {
                        gl.glDeleteTextures(1, textureIds, 0);
                    }
                    backgroundBitmap.recycle();
                }
                // The second bitmap is freed whether or not its upload worked; the main bitmap
                // stays, because it is the shared tile bitmap.
                tile.setLoaded(TextureState.LOADED);
                return textureId;
            } else {
                // The tile keeps its previous state and the method returns 0, so getId will retry
                // it with a new texture name; this one is given back.
                gl.glDeleteTextures(1, textureIds, 0);
                showGlError(err, true);
            }
        }
        return 0;
    }


    /**
     * Shrinks the bitmap budget by a fifth whenever the heap is more than 80% used. Example: 210
     * MB used of 256 MB is 82%, so 131072 KB becomes 104857 KB, and resize evicts the least
     * recently used bitmaps until they fit.
     */
    private void updateCacheSize() {
        final Runtime runtime = Runtime.getRuntime();
        final long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long heapSizeMB = runtime.maxMemory() / 1048576L;
        final long heapUsagePercent = (usedMemInMB * 100L) / heapSizeMB;
        if (heapUsagePercent > 80) {
            memoryCacheSize = memoryCacheSize * 8 / 10;
            memoryCache.resize(memoryCacheSize);
            System.gc();
        }
    }

    /**
     * Draws the bitmap through a 4×5 ColorMatrix filter into a new ARGB_8888 bitmap and recycles
     * the input, so callers must use only the returned bitmap.
     */
    private Bitmap applyColorMatrix(Bitmap original, float[] matrix) {
        Bitmap modifiedBitmap =
                Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(modifiedBitmap);
        Paint paint = new Paint();
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(original, 0, 0, paint);
        original.recycle();
        return modifiedBitmap;
    }


    /**
     * Decodes a pack image and records its size on the pack. A name like
     * "base&overlay:m0,m1,...&overlay2" draws each overlay on top of the base in order, recoloured
     * by its own matrix if one follows the colon. The base keeps a .jpg name as is and gets .png
     * appended otherwise; overlays are always .png. With no file manager it returns null, and
     * loadTexturePack then returns 0 before using the bitmap.
     */
    private Bitmap preloadTexturePack(Pack pack) {
        Bitmap original = null;
        if (fileManager != null) {
            String[] names = null;
            if (pack.getName().contains("&")) {
                names = pack.getName().split("&");
            }
            String name = names == null ? pack.getName() : names[0];
            String nameFull = "textures/" + name;
            if (!name.endsWith(".jpg")) {
                nameFull += ".png";
            }
            InputStream stream = fileManager.openAssetsInputStream(nameFull);
            // The image is decoded with default options, not BITMAP_OPTIONS, so its config is
            // whatever the decoder picks.
            original = BitmapFactory.decodeStream(stream);
            IOUtil.closeQuietly(stream);
            if (pack.getColorMatrix() != null) {
                original = applyColorMatrix(original, pack.getColorMatrix());
            }
            if (names != null) {
                // Decoded bitmaps are immutable and a Canvas needs a mutable one, so overlays are
                // drawn on a mutable ARGB_8888 copy.
                original = original.copy(BITMAP_OPTIONS.inPreferredConfig, true);
                Canvas canvas = new Canvas(original);
                for (int k = 1; k < names.length; k++) {
                    String nm = names[k];
                    float[] matrix = null;
                    if (names[k].contains(":")) {
                        String[] ms = names[k].split(":");
                        nm = ms[0];
                        // The numbers after the colon are parsed in order into the filter matrix;
                        // a non-number throws NumberFormatException.
                        String[] vals = ms[1].split(",");
                        matrix = new float[vals.length];
                        for (int l = 0; l < vals.length; l++) {
                            matrix[l] = Float.parseFloat(vals[l]);
                        }
                    }
                    String nameFullMask = "textures/" + nm + ".png";
                    stream = fileManager.openAssetsInputStream(nameFullMask);
                    Bitmap mask = BitmapFactory.decodeStream(stream);
                    IOUtil.closeQuietly(stream);
                    if (matrix != null) {
                        mask = applyColorMatrix(mask, matrix);
                    }
                    canvas.drawBitmap(mask, 0, 0, paint);
                    mask.recycle();
                }
            }
            pack.setWidth(original.getWidth());
            pack.setHeight(original.getHeight());
        }
        return original;
    }

    /**
     * Create & bind a texture from the given bitmap
     */
    private int loadTexturePack(GL10 gl, Pack pack, Bitmap original) {
        // The bitmap is recycled right after upload, whether or not the upload succeeds. On a GL
        // error the name is deleted and 0 is returned, and the pack's state is left as it was, so
        // getId tries again later.
        if (fileManager != null) {
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, MIN_FILTER);
            // Packs marked for nearest rendering ignore MAG_FILTER when magnified.
            if (pack.isNearestRendering()) {
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            } else {
                gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, MAG_FILTER);
            }
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, original, 0);
            original.recycle();
            int err = gl.glGetError();
            if (err == GL10.GL_NO_ERROR) {
                pack.setPrivateData(textureIds[0]);
                pack.setLoaded(TextureState.LOADED);
                return textureIds[0];
            } else {
                gl.glDeleteTextures(1, textureIds, 0);
                showGlError(err, true);
            }
        }
        return 0;
    }

    /**
     * Logs the GL error by name. On GL_OUT_OF_MEMORY it also cuts the texture budget to 75%, for
     * example 33333333 to 24999999, and the evictions this causes delete GL textures to free
     * memory. The boolean parameter is not read.
     */
    private void showGlError(int err, boolean counter) {
        String errString = "unknown";
        if (err == GL10.GL_INVALID_ENUM) {
            errString = "GL_INVALID_ENUM";
        } else if (err == GL10.GL_INVALID_VALUE) {
            errString = "GL_INVALID_VALUE";
        } else if (err == GL10.GL_INVALID_OPERATION) {
            errString = "GL_INVALID_OPERATION";
        } else if (err == GL10.GL_STACK_OVERFLOW) {
            errString = "GL_STACK_OVERFLOW";
        } else if (err == GL10.GL_STACK_UNDERFLOW) {
            errString = "GL_STACK_UNDERFLOW";
        } else if (err == GL10.GL_OUT_OF_MEMORY) {
            errString = "GL_OUT_OF_MEMORY";
            textureCache.resize((int) (textureCache.maxSize() * 0.75));
        }
        L.error(this, "OpenGL errorName = " + errString);
    }


}
