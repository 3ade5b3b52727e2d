/*
 * Makes an entity shoot missiles at one enemy at a time, with a cooldown between shots. The
 * constructor registers for entity events and attacks at once. Each shot creates a Missile, sets
 * the shooting flag and schedules a SHOT event after frequency. onEvent clears the flag and
 * attacks again, so firing repeats for as long as a target can be found. The entity callbacks set
 * a new target when an enemy appears, moves into range or is selected alone, and they drop the
 * target once it dies or leaves range.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.Missile;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;

import java.util.ArrayList;

public class ShootStrategy implements EventHandler, EntitiesListener
{
    private int frequency;
    protected GameContext ctx;
    protected Pack missilePack;
    protected PlayableEntity enemy;
    protected PlayableEntity entity;
    /**
     * True between a shot and its SHOT event, so extra attack calls during the cooldown fire
     * nothing.
     */
    private boolean shooting = false;
    protected int missileSpeed;
    protected int missileType;

    public ShootStrategy(GameContext ctx, PlayableEntity entity, Pack missilePack, int missileType, int missileSpeed,
                         int frequency)
    {
        this.ctx = ctx;
        this.entity = entity;
        this.missilePack = missilePack;
        this.missileSpeed = missileSpeed;
        this.missileType = missileType;
        this.frequency = frequency;
        ctx.getEntityManager().addEntitiesListener(this);
        // What is already in range when the shooter becomes ready is shot too, not only what moves in later.
        attack();
    }

    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }

    public void doNext()
    {
    }

    /**
     * Keeps the current target while it has life left, and otherwise asks the enemy finder for one
     * in range. If none is found, no SHOT event is scheduled and the firing loop stops until a
     * callback supplies a target.
     */
    protected void attack()
    {
        if (enemy != null && enemy.getLife() > 0)
        {
            shot(enemy);
        }
        else
        {
            enemy = (PlayableEntity) ctx.getEntityManager().getEnemyFinder().findEnemyInAttackRange(entity);
            if (enemy != null && enemy.getLife() > 0)
            {
                shot(enemy);
            }
        }
    }

    /**
     * Damage is read from the shooter's DAMAGE factor when the missile is created, so upgrades
     * count from the next shot on. A dead shooter never fires.
     */
    protected void shot(PlayableEntity enemy)
    {
        if (!shooting && entity.getLife() > 0)
        {
            new Missile(ctx, entity, enemy, missilePack, missileType, missileSpeed,
                        entity.getFactor(FactorType.DAMAGE));
            shooting = true;
            // event 101 re-enables shooting after the frequency delay
            ctx.getTaskExecutor().addTask(entity, new Event(GameEvent.SHOT), frequency);
            ctx.getEffectsManager().playSound(SoundDefinitions.SHOT1);
        }
    }

    /**
     * Once the shooter is dead, SHOT events are ignored and shooting stays true, so it cannot fire
     * again.
     */
    public boolean onEvent(Event event)
    {
        if (entity.getLife() > 0 && event.getEventType() == GameEvent.SHOT)
        {
            shooting = false;
            attack();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A newly created entity becomes the target only when there is no living target and it is an
     * enemy type within range.
     */
    public void onEntityCreated(Entity entity)
    {
        if (enemy == null || enemy.getLife() <= 0)
        {
            if (this.entity.getEnemyType().contains(entity.getType()) && Calculator.inRange(this.entity, entity))
            {
                enemy = (PlayableEntity) entity;
                attack();
            }
        }
    }

    public void onEntityRemoved(Entity entity)
    {
    }

    /**
     * A dead target is dropped first. Then, if the mover is the target and has left range, it is
     * dropped without searching again. If there is no target, a moving enemy that enters range is
     * taken and attacked.
     */
    public void onEntityPositionChanged(Entity entity, V2d oldPosition)
    {
        if (enemy != null && enemy.getLife() <= 0)
        {
            enemy = null;
        }

        if (enemy != null && enemy.equals(entity))
        {
            if (!Calculator.inRange(this.entity, enemy))
            {
                enemy = null;
            }
        }
        else if (enemy == null && this.entity.getEnemyType().contains(entity.getType()) &&
                 Calculator.inRange(this.entity, entity))
        {
            enemy = (PlayableEntity) entity;
            attack();
        }
    }

    /**
     * Only a selection of exactly one entity counts. If that entity is an in-range enemy, it
     * replaces the current target, even a living one.
     */
    public void onEntitySelected(ArrayList<Entity> entities)
    {
        if (entities.size() == 1)
        {
            Entity entity = entities.get(0);
            if (this.entity.getEnemyType().contains(entity.getType()) && Calculator.inRange(this.entity, entity))
            {
                enemy = (PlayableEntity) entity;
                attack();
            }
        }
    }

    public void onEntityAction(EntityAction action, Entity entity)
    {
    }

    public void showControls(Icon icon)
    {
    }
}
