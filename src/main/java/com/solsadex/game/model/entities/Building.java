/*
 * Base for buildings placed on tile coordinates. They move through a construction phase and then
 * become ready through the ready() hook. UNDER_CONSTRUCTION starts at MAX_LIFE, and each life gain
 * through setLife or repair counts it down. When it reaches 0, the animated construction icon is
 * removed and ready() runs. If the building is never under construction, start() calls ready()
 * directly. setLife also adds a Flames effect while life is below a quarter of the maximum. repair
 * prices a repair from the create cost.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.HandlersPlayableEntity;
import com.solsadex.game.SoundDefinitions;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TerrainTypeDefinitions;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Building extends HandlersPlayableEntity {

    protected Pack pack;

    protected int textureNumber;

    private Flames flames;

    private Icon underConstructionIcon;

    public Building(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // Converts tile position to pixels and adds half the pack size, so the sprite is placed by
        // its centre.
        V2d pos = V2d.mul(position, GS.TILE_SIZE);
        pos.add(V2d.div(pack.getSize(), 2));
        spriteModel = new SpriteModel(new TextureInfo(pack, textureNumber), pos);
        super.init();
        lifeBar.setPosition(new V2d(-8, 48));
    }

    @Override
    public void start() {
        super.start();
        if (isUnderConstruction()) {
            underConstructionIcon = new Icon(ctx, new TextureInfo(SpecificPack.BUILDING_ANIMATION,
                    0, 2),
                    V2d.V0);
            underConstructionIcon.getSpriteModel().setAnimateModifier(new AnimationModifier(ctx, 300));
            playables.add(underConstructionIcon);
        } else {
            ready();
        }
    }

    public boolean isUnderConstruction() {
        return getFactor(SpecificFactors.UNDER_CONSTRUCTION) > 0;
    }

    @Override
    public void setDefaultFactors(HashMap<FactorType, Integer> defaultFactors) {
        super.setDefaultFactors(defaultFactors);
        // Construction work remaining equals full life, so the building becomes ready after
        // gaining MAX_LIFE life in total.
        defaultFactors.put(SpecificFactors.UNDER_CONSTRUCTION, defaultFactors.get(FactorType.MAX_LIFE));
    }

    @Override
	public TextureInfo getTextureInfo(UnitState state) {
		textureInfo.setTexture(pack, textureNumber);
		return textureInfo;
	}

    @Override
    public void setLife(int life) {
        // Integer quarter: a max of 250 gives 62. Flames are created once each time life falls
        // below it.
        if (life < getFactor(FactorType.MAX_LIFE) / 4) {
            if (flames == null) {
                flames = new Flames(ctx, V2d.add(spriteModel.getPosition(), new V2d(0, -30)));
                this.playables.add(flames);
            }
        } else {
            if (flames != null) {
                this.playables.remove(flames);
                flames = null;
            }
        }
        if (isUnderConstruction()) {
            // Runs before super.setLife, so getLife() still gives the old value. Example:
            // remaining 200, life goes 1 to 51, change 50, remaining 150. Damage (a negative
            // change) does not undo progress.
            int change = life - getLife();
            if (change > 0) {
                setFactor(SpecificFactors.UNDER_CONSTRUCTION, getFactor(SpecificFactors.UNDER_CONSTRUCTION) - change);
            }
            if (!isUnderConstruction()) {
                ready();
                this.playables.remove(underConstructionIcon);
            }
        }
        super.setLife(life);
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> factorTypes = super.getAvailableFactors();
        factorTypes.add(SpecificFactors.CREATE_COST);
        return factorTypes;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }

    @Override
    public void onDeath() {
        super.onDeath();
        ctx.getEffectsManager().playSound(SoundDefinitions.DESTROY);
        spriteModel = flames.getSpriteModel();
        this.playables.clear();
        remove();
    }
    public int getMoneyForRepair(int repairLife) {
        // Integer arithmetic until the multiply: cost 100, repair 50, max 250 gives 5000/250 = 20.
        // Then 20*0.7 + 0.1 = 14.1, and the ceiling is 15. The 0.1 pushes whole results up by one.
        return (int) Math.ceil(getFactor(SpecificFactors.CREATE_COST) * repairLife / getFactor(FactorType.MAX_LIFE) * 0.7 + 0.1);
    }

    public int repair(int life) {
        int maxLife = getFactor(FactorType.MAX_LIFE);
        // Caps the repair at the missing life, so life never goes past MAX_LIFE.
        if (maxLife - getLife() < life) {
            life = maxLife - getLife();
        }
        // Repairs during construction are free; they only advance the construction.
        int money = isUnderConstruction() ? 0 : getMoneyForRepair(life);
        setLife(getLife() + life);
        return money;
    }

    public int getMoneyForFullRepair() {
        return getMoneyForRepair(getFactor(FactorType.MAX_LIFE) - getLife());
    }

    @Override
    public byte getValidTerrain() {
        return TerrainTypeDefinitions.GROUND.getId();
    }

    /**
     * Empty hook for subclasses. It runs from start() or when construction completes.
     */
    protected void ready() {

    }

}
