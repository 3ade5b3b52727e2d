/*
 * Holds the state every placed map entity shares: its numeric stats live in a
 * FactorType-to-Integer map, and life is simply the LIFE factor. setDefaultFactors stores the
 * stats, scaling MAX_LIFE by difficulty and setting LIFE to 0. init then adds a LifeBar to the
 * playables when MAX_LIFE exists. start needs setEntitiesListener to have run first: it reports
 * the entity as created, registers it for entity events and calls the doNext hook. setLife,
 * increaseLife and decreaseLife all go through the LIFE factor and the life bar, while onEvent and
 * isAlive treat zero life or the removed flag as dead.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PlayableEntity extends Playable implements EntitiesListener, Entity
{
    /**
     * Static, so one list is shared by every instance of every subclass, and getEntitySubType
     * returns that same list.
     */
    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
    private byte[] obstacleMask;
    private boolean[] buildMask;
    protected EntitiesListener entitiesListener;
    protected LifeBar lifeBar;
    /**
     * Replaced whole by setDefaultFactors or setFactors; the caller's map is kept and later
     * changed in place, not copied.
     */
    private HashMap<FactorType, Integer> factors;
    protected boolean removed;
    protected V2d position;
    protected int id;
    protected int uniqueId;
    private int improvementPercentage;
    protected TextureInfo textureInfo;
    protected String name;
    protected V2d size;
    protected V2d viewSize;
    /**
     * -1 means no superior configuration; isSuperior tests exactly that value.
     */
    private int superior;
    private int spawnChance;
    private HashMap<String, ArrayList<Integer>> modifiers;

    /**
     * Gives each entity its own empty factor and modifier maps, so factor calls work before any
     * stats are loaded. Until setDefaultFactors runs there is no LIFE, and anything that reads it
     * throws.
     */
    public PlayableEntity(GameContext ctx)
    {
        super(ctx);
        factors = new HashMap<FactorType, Integer>();
        this.position = new V2d();
        textureInfo = new TextureInfo();
        name = "";
        size = V2d.V1;
        viewSize = V2d.V32;
        modifiers = new HashMap<String, ArrayList<Integer>>();
        superior = -1;
    }

    /**
     * Setting removed makes onEvent ignore events and isAlive return false. Clearing
     * entitiesListener also means a later remove() sends no onEntityRemoved notice.
     */
    @Override
    public void release()
    {
        removed = true;
        textureInfo = null;
        entitiesListener = null;
    }

    public ArrayList<FactorType> getAvailableFactors()
    {
        return new ArrayList<FactorType>();
    }

    public void setPosition(V2d position)
    {
        this.position = position;
    }

    /**
     * The bar is created only when MAX_LIFE exists, so setLife and everything that calls it need
     * that factor to be present before init runs.
     */
    @Override
    public void init()
    {
        if (hasFactor(FactorType.MAX_LIFE))
        {
            this.lifeBar = new LifeBar(ctx, getFactor(FactorType.MAX_LIFE));
            playables.add(lifeBar);
        }
    }

    @Override
    public void start()
    {
        entitiesListener.onEntityCreated(this);
        ctx.getEntityManager().addEntitiesListener(this);
        doNext();
    }

    /**
     * getLife reads the LIFE factor, so an entity without one throws here rather than falling
     * through to the false branch.
     */
    @Override
    public boolean onEvent(Event event)
    {
        if (getLife() > 0 && !removed)
        {
            return super.onEvent(event);
        }
        else
        {
            return false;
        }
    }

    /**
     * Example with MAX_LIFE 100: an enemy at difficulty 4 gets 100 + 100*2*0.15 = 130, and a
     * non-enemy gets 100 - 30 = 70. Difficulty 2 leaves the value unchanged, and the int cast
     * truncates any fraction. LIFE is reset to 0, so the caller has to raise it afterwards.
     */
    public void setDefaultFactors(HashMap<FactorType, Integer> factors)
    {
        if (factors.containsKey(FactorType.MAX_LIFE))
        {
            // scale max life by difficulty relative to level 2: enemies get stronger, others weaker
            double life = factors.get(FactorType.MAX_LIFE);
            if (getType() != null && getType().isEnemy())
            {
                life = life + (life * (ctx.getDifficulty() - 2)) * 0.15;
            }
            else
            {
                life = life + (life * (2 - ctx.getDifficulty())) * 0.15;
            }
            factors.put(FactorType.MAX_LIFE, (int) life);
            factors.put(FactorType.LIFE, 0);
        }
        this.factors = factors;
    }

    public void setDamageOverTime(int damage, int frequency, int time)
    {
        //no operation
    }

    /**
     * A missing key returns null, and unboxing that null to int throws NullPointerException. Check
     * hasFactor first for factors that may be absent.
     */
    public int getFactor(FactorType factorType)
    {
        return factors.get(factorType);
    }

    public boolean hasFactor(FactorType factorType)
    {
        return factors.containsKey(factorType);
    }

    /**
     * A negative value is only logged; it is still stored unchanged.
     */
    public void setFactor(FactorType factorType, int value)
    {
        if (value < 0)
        {
            L.d(this, "setting negative factor " + factorType.getName() + "->" + value);
        }
        factors.put(factorType, value);
    }

    public void removeFactor(FactorType factorType)
    {
        factors.remove(factorType);
    }

    /**
     * A missing factor counts as 0, so the delta itself becomes the stored value.
     */
    public void changeFactor(FactorType factorType, int value)
    {
        if (factors.containsKey(factorType))
        {
            factors.put(factorType, factors.get(factorType) + value);
        }
        else
        {
            factors.put(factorType, value);
        }
    }

    /**
     * The sum is floored at 0, so 5 plus -8 stores 0. If the factor is missing, it is created only
     * for a positive delta; otherwise the key stays absent.
     */
    public void changeFactorNotNegative(FactorType factorType, int value)
    {
        if (factors.containsKey(factorType))
        {
            int newValue = factors.get(factorType) + value;
            if (newValue > 0)
            {
                factors.put(factorType, newValue);
            }
            else
            {
                factors.put(factorType, 0);
            }
        }
        else if (value > 0)
        {
            factors.put(factorType, value);
        }
    }

    /**
     * Life is clamped at 0. The bar is given the current MAX_LIFE on each call, so it keeps up
     * when the maximum changes. onDeath runs on every call that leaves life at 0 while removed is
     * false.
     */
    public void setLife(int life)
    {
        if (life < 0)
        {
            life = 0;
        }
        setFactor(FactorType.LIFE, life);
        lifeBar.setMaxLife(getFactor(FactorType.MAX_LIFE));
        lifeBar.setLife(life);

        if (life == 0)
        {
            if (!removed)
            {
                onDeath();
            }
        }
    }

    /**
     * Example: life 80, max 100, heal 30 gives 110, which is capped to 100, and the method returns
     * true. At full life nothing changes and it returns false.
     */
    public boolean increaseLife(int life)
    {
        if (getLife() < getFactor(FactorType.MAX_LIFE))
        {
            life += getLife();
            setLife(life > getFactor(FactorType.MAX_LIFE) ? getFactor(FactorType.MAX_LIFE) : life);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Going through setLife means an overkill is clamped to 0 and triggers onDeath.
     */
    public void decreaseLife(int damage)
    {
        setLife(getFactor(FactorType.LIFE) - damage);
    }

    public int getLife()
    {
        return getFactor(FactorType.LIFE);
    }

    protected void onDeath()
    {
    }

    public boolean isSelected()
    {
        return false;
    }

    public void setEntitiesListener(EntitiesListener entitiesListener)
    {
        this.entitiesListener = entitiesListener;
    }

    public V2d getPosition()
    {
        return position;
    }

    public V2d getSize()
    {
        return size;
    }

    public V2d getViewSize()
    {
        return viewSize;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * LIFE is zeroed with setFactor, not setLife, so removal neither calls onDeath nor updates the
     * life bar. Clearing playables also drops the life bar.
     */
    public void remove()
    {
        removed = true;
        setFactor(FactorType.LIFE, 0);
        playables.clear();

        if (entitiesListener != null)
        {
            entitiesListener.onEntityRemoved(this);
        }
    }

    public String toString()
    {
        return getName();
    }

    public void killed(Entity entity)
    {
    }

    public HashMap<FactorType, Integer> getFactors()
    {
        return factors;
    }

    public void addPlayable(Playable playable)
    {
        playables.add(playable);
    }

    public boolean isValidPosition(V2d position)
    {
        return ctx.getGameMap().isEmpty(position, this);
    }

    public int getDeathTime()
    {
        return GS.DEATH_TIME;
    }

    protected void doNext()
    {
    }

    public EntitiesListener getEntitiesListener()
    {
        return entitiesListener;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public abstract TextureInfo getTextureInfo(UnitState state);

    public Path getPath()
    {
        return null;
    }

    public void setParam(String[] param)
    {
    }

    public void setSize(V2d size)
    {
        this.size = size;
    }

    /**
     * Builds a fresh instance through the public (GameContext) constructor. Factors, position and
     * other state are not carried over, and any reflection failure returns null.
     */
    public Entity clone()
    {
        try
        {
            return getClass().getConstructor(GameContext.class).newInstance(ctx);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The EntitiesListener callbacks from here on are empty defaults, so start's registration has
     * no effect unless a subclass overrides them.
     */
    public void onEntityCreated(Entity entity)
    {
    }

    public void onEntityRemoved(Entity entity)
    {
    }

    public void onEntityPositionChanged(Entity entity, V2d oldPosition)
    {
    }

    public void onEntityAction(EntityAction action, Entity entity)
    {
    }

    public void onEntitySelected(ArrayList<Entity> entities)
    {
    }

    public byte[] getObstacleMask()
    {
        return obstacleMask;
    }

    public boolean[] getBuildMask()
    {
        return buildMask;
    }

    public void setObstacleMask(byte[] obstacleMask)
    {
        this.obstacleMask = obstacleMask;
    }

    public void setUniqueId(int uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    public int getUniqueId()
    {
        return uniqueId;
    }

    public void setSuperior(int configurationId, int improvementPercentage, int spawnChance)
    {
        this.superior = configurationId;
        this.improvementPercentage = improvementPercentage;
        this.spawnChance = spawnChance;
    }

    public boolean isSuperior()
    {
        return superior != -1;
    }

    public int getSuperior()
    {
        return superior;
    }

    public int getImprovementPercentage()
    {
        return improvementPercentage;
    }

    public int getSpawnChance()
    {
        return spawnChance;
    }

    public void setModifiers(HashMap<String, ArrayList<Integer>> modifiers)
    {
        this.modifiers = modifiers;
    }

    public HashMap<String, ArrayList<Integer>> getModifiers()
    {
        return modifiers;
    }

    /**
     * RANGE must be present, because getFactor throws otherwise. A range of 0 or 1 counts as
     * melee.
     */
    public boolean isMelee()
    {
        return getFactor(FactorType.RANGE) <= 1;
    }

    public boolean needToSurvive()
    {
        return false;
    }

    public void setBuildMask(boolean[] buildMask)
    {
        this.buildMask = buildMask;
    }

    public void setFactors(HashMap<FactorType, Integer> factors)
    {
        this.factors = factors;
    }

    public ArrayList<EntitySubType> getEntitySubType()
    {
        return subType;
    }

    public boolean onEntityChanged(Entity entity)
    {
        return false;
    }

    /**
     * Unlike getLife, this tolerates a missing LIFE factor and treats such entities as alive
     * unless they have been removed.
     */
    public boolean isAlive()
    {
        return (!hasFactor(FactorType.LIFE) || getFactor(FactorType.LIFE) > 0) && !removed;
    }
}
