/*
 * Builds a list with one horizontal row per unit or building, each row showing a picture followed
 * by life, damage, range, speed and cost values, each value next to its icon. onCreate first reads
 * every accessible level file and collects the entity ids that are placed on it or offered as
 * buildings. It then loads all entity definitions and their default factors through
 * EntityLoaderAdapter. The stat icons are cut from one UI icon sheet, and each entity picture is
 * cut from the entity's own texture pack. An entity that never appears on an accessible level gets
 * a placeholder picture instead. Only entities with an entry in the default factors map get a row,
 * and an IOException at any step stops building rows, keeping those already added.
 */
package com.belteza.medievalempires;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelVO;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificGameLevel;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.UnitStateDefinitions;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.view.texture.Pack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * List of available units.
 */
public class UnitsInfoActivity extends Activity
{
    /**
     * Shared decode options for every bitmap in this screen; the static block sets ARGB_4444,
     * which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private static BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();

    /**
     * Replaced in onCreate by the map returned from loadEntities, so its initial empty map only
     * matters if onCreate fails before that point.
     */
    private HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();

    static
    {
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_4444;
    }

    /**
     * Keyed by entity id; the presence of a key decides whether an entity is listed, and a factor
     * missing from the inner map is shown as 0, except MAX_LIFE.
     */
    private HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors;

    public UnitsInfoActivity()
    {
        super();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches the view tree that this layout creates.
        setContentView(R.layout.units_info);

        final LinearLayout container = (LinearLayout) findViewById(R.id.units_info_container);

        final FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
        // Ids seen on accessible levels; only these entities get their real picture, the rest keep
        // the placeholder.
        final HashSet<Integer> availableEntities = new HashSet<Integer>();
        try
        {
            final java.util.List<LevelVO> levels = GameControllerImpl.getLevels(filesManager, null);

            for (final LevelVO level : levels)
            {
                // Levels that are not accessible are skipped, so entities that appear only there
                // show the placeholder.
                if (level.isAccessible())
                {
                    // The level file is read from assets as maps/<name>.level; if that file is
                    // missing, the IOException ends the whole list.
                    final SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(filesManager
                            .openAssetsInputStream("maps/" + level.getName() + ".level"));

                    // Buildings the level lets the player construct count as available, even if
                    // none is placed on the map.
                    availableEntities.addAll(gameLevel.getAvailableBuildings());

                    final ArrayList<EntityVO> availableObjects = gameLevel.getEntities();

                    for (int j = 0; j < availableObjects.size(); j++)
                        availableEntities.add(availableObjects.get(j).getEntityId());
                }
            }
            
            // The static context is assigned before the entity loader is obtained and used,
            // keeping that order.
            GameContextAdapter.context = getBaseContext();

            EntityLoaderAdapter entityLoader = EntityLoaderAdapter.getInstance(getBaseContext());

            entityById = entityLoader.loadEntities();

            defaultFactors = entityLoader.readDefaultFactors(entityById);
            final String pack = SpecificPack.UI_ICONS.getName();
            final String uiIconsImage = "textures/" + pack + ".png";
            // The icon sheet is a strip of equal cells, so cell n starts at x = imageSize * n;
            // with 32 pixel cells, the cost icon at cell 7 starts at x = 224.
            final int imageSize = SpecificPack.UI_ICONS.getSize().getX();
            final int imageHeight = SpecificPack.UI_ICONS.getSize().getY();

            // Each icon decodes the whole sheet again from a fresh asset stream and crops one cell
            // out of it.
            Bitmap life = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream(uiIconsImage), null, BITMAP_OPTIONS), imageSize * 0, 0,
                    imageSize, imageHeight);

            Bitmap damage = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream(uiIconsImage), null, BITMAP_OPTIONS), imageSize * 1, 0,
                    imageSize, imageHeight);

            Bitmap range = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream(uiIconsImage), null, BITMAP_OPTIONS), imageSize * 2, 0,
                    imageSize, imageHeight);

            Bitmap speed = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream(uiIconsImage), null, BITMAP_OPTIONS), imageSize * 3, 0,
                    imageSize, imageHeight);

            // Cost uses cell 7; cells 4 to 6 of the sheet are not read here.
            Bitmap cost = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream(uiIconsImage), null, BITMAP_OPTIONS), imageSize * 7, 0,
                    imageSize, imageHeight);

            // The placeholder is cropped to its top-left 64x64 area, the same size larger entity
            // pictures are scaled down to.
            Bitmap unknownImage = Bitmap.createBitmap(BitmapFactory.decodeStream(
                    filesManager.openAssetsInputStream("textures/unknown.png"), null, BITMAP_OPTIONS), 0, 0, 64, 64);

            // HashMap iteration order is not defined, so rows do not necessarily follow id order.
            for (Integer i : entityById.keySet())
            {
                if (defaultFactors.containsKey(i))
                {
                    Entity entity = entityLoader.getEntity(i);

                    LinearLayout newItem = new LinearLayout(this);

                    newItem.setOrientation(LinearLayout.HORIZONTAL);
                    newItem.setGravity(Gravity.CENTER_VERTICAL);

                    // Every listed entity must be a PlayableEntity; any other type makes this cast
                    // throw ClassCastException, which the IOException handler does not catch.
                    Pack texturePack = ((PlayableEntity)entity).getTextureInfo(UnitStateDefinitions.STOP).getPack();

                    // entities not found on any accessible level keep the placeholder image
                    Bitmap itemImage = unknownImage;

                    if (availableEntities.contains(i))
                    {
                        InputStream inputStream = filesManager.openAssetsInputStream("textures/" + texturePack.getName() + ".png");

                        // Units take cell 3 of their sheet; if the sheet is too narrow, they take
                        // cell 0. For example, a 48 pixel frame gives textureX 144, and on a 160
                        // pixel sheet 144 + 48 > 160, so cell 0 is used.
                        if (entity.getType().equals(EntityTypeDefinitions.UNIT) || entity.getType().equals(EntityTypeDefinitions.ENEMY_UNIT))
                        {
                            // get front image of unit
                            Bitmap unitImage = BitmapFactory.decodeStream(inputStream, null, BITMAP_OPTIONS);
                            int textureX = texturePack.getSize().getX() * 3;
                            if (textureX + texturePack.getSize().getX() > unitImage.getWidth())
                                textureX = 0;
                            
                            itemImage = Bitmap.createBitmap(unitImage, textureX, 0, texturePack.getSize().getX(), texturePack.getSize().getY());
                        }
                        else
                        {
                            // Other entities use the cell index that their STOP texture names.
                            final int position = ((PlayableEntity)entity).getTextureInfo(UnitStateDefinitions.STOP).getPosition();

                            int textureX = texturePack.getSize().getX() * position;

                            Bitmap unitImage = BitmapFactory.decodeStream(inputStream, null, BITMAP_OPTIONS);

                            // Same bounds guard as for units, so that createBitmap never reads
                            // past the right edge of the sheet.
                            if (texturePack.getSize().getX() + textureX > unitImage.getWidth())
                                textureX = 0;

                            itemImage = Bitmap.createBitmap(unitImage, textureX, 0, texturePack
                                    .getSize().getX(), texturePack.getSize().getY());
                        }
                        // Reached in both branches, so the entity texture stream is closed once it
                        // has been decoded.
                        IOUtil.closeQuietly(inputStream);

                        // A picture larger than 64 in either dimension is stretched to exactly
                        // 64x64 without filtering, so aspect ratio is lost; for example 96x48
                        // becomes 64x64. Smaller pictures keep their size.
                        if (itemImage != null
                                && (texturePack.getSize().getX() > 64 || texturePack.getSize()
                                        .getY() > 64))
                        {
                            itemImage = Bitmap.createScaledBitmap(itemImage, 64, 64, false);
                        }
                    }
                    
                    ImageView imageUnit = new ImageView(this);

                    imageUnit.setImageBitmap(itemImage);
                    
                    // The same icon bitmaps are shared by every row.
                    ImageView iconLife = new ImageView(this);
                    iconLife.setImageBitmap(life);

                    ImageView iconDamage = new ImageView(this);
                    iconDamage.setImageBitmap(damage);

                    ImageView iconRange = new ImageView(this);
                    iconRange.setImageBitmap(range);

                    ImageView iconCost = new ImageView(this);
                    iconCost.setImageBitmap(cost);

                    ImageView iconSpeed = new ImageView(this);
                    iconSpeed.setImageBitmap(speed);

                    TextView textLife = new TextView(this);
                    // MAX_LIFE is read without a null check; %3d pads to three characters, and a
                    // missing value would be formatted as the text null.
                    textLife.setText(String.format("%3d ", defaultFactors.get(i).get(FactorType.MAX_LIFE)));
                    textLife.setTypeface(Typeface.MONOSPACE);

                    // A missing factor is shown as 0.
                    int value = 0;
                    if (defaultFactors.get(i).get(FactorType.DAMAGE) != null)
                        value = defaultFactors.get(i).get(FactorType.DAMAGE);

                    TextView textDamage = new TextView(this);
                    textDamage.setText(String.format("%2d ", value));
                    textDamage.setTypeface(Typeface.MONOSPACE);

                    TextView textRange = new TextView(this);
                    value = 0;

                    if (defaultFactors.get(i).get(FactorType.RANGE) != null)
                        value = defaultFactors.get(i).get(FactorType.RANGE);
                    textRange.setText(String.format("%2d ", value));

                    textRange.setTypeface(Typeface.MONOSPACE);

                    value = 0;
                    // Cost falls back to SCORE when there is no CREATE_COST, and is 0 when both
                    // are missing.
                    if (defaultFactors.get(i).get(SpecificFactors.CREATE_COST) != null)
                        value = defaultFactors.get(i).get(SpecificFactors.CREATE_COST);
                    else if (defaultFactors.get(i).get(SpecificFactors.SCORE) != null)
                        value = defaultFactors.get(i).get(SpecificFactors.SCORE);
                    TextView textCost = new TextView(this);
                    textCost.setText(String.format("%2d ", value));
                    textCost.setTypeface(Typeface.MONOSPACE);

                    value = 0;
                    if (defaultFactors.get(i).get(SpecificFactors.SPEED) != null)
                        value = defaultFactors.get(i).get(SpecificFactors.SPEED);
                    TextView textSpeed = new TextView(this);
                    textSpeed.setText(String.format("%2d ", value));
                    textSpeed.setTypeface(Typeface.MONOSPACE);

                    // Views are added as picture, life, damage, range, speed, cost, so speed comes
                    // before cost even though cost was built first.
                    newItem.addView(imageUnit);
                    newItem.addView(iconLife);
                    newItem.addView(textLife);
                    newItem.addView(iconDamage);
                    newItem.addView(textDamage);
                    newItem.addView(iconRange);
                    newItem.addView(textRange);
                    newItem.addView(iconSpeed);
                    newItem.addView(textSpeed);
                    newItem.addView(iconCost);
                    newItem.addView(textCost);

                    container.addView(newItem);
                }
            }
        }
        catch (IOException e)
        {

        }
    }
}
