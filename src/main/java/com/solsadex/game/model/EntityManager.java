/*
 * Holds the entity templates loaded by EntityLoader and every live entity created from them, and
 * relays entity events to registered listeners. The constructor loads templates by id, derives
 * boosted default factors for superior entities, and registers an EnemyFinder as a listener.
 * createEntity clones a template, places it on the game map, indexes the copy by type, subtype and
 * a fresh unique id, and then starts it. onEntityRemoved undoes that indexing. The manager sets
 * itself as each copy's listener, so position, action, creation, selection and removal callbacks
 * pass through it to every registered listener in registration order.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.IsometricLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EntityManager implements EntitiesListener{	
	/**
	 * Live entities per type. createEntity appends to the list for the copy's type without
	 * creating it, so that list must already exist; initType adds one.
	 */
	private HashMap<EntityType, ArrayList<Entity>> entities = new HashMap<EntityType, ArrayList<Entity>>();
	/**
	 * Live entities per type and subtype. The inner maps exist only for types present at
	 * construction, while the subtype lists are created on first use.
	 */
	private HashMap<EntityType, HashMap<EntitySubType, ArrayList<Entity>>> entitiesTypes = new HashMap<EntityType, HashMap<EntitySubType, ArrayList<Entity>>>();
	private ArrayList<EntitiesListener> entitiesListeners = new ArrayList<EntitiesListener>();
	/**
	 * Live entities keyed by the unique id drawn from lastId; filled in createEntity and emptied
	 * in onEntityRemoved.
	 */
	private HashMap<Integer, Entity> entitiesByUniqueId = new HashMap<Integer, Entity>();
	
	/**
	 * Lower-cased template names mapped to template ids, read by getEntity(String).
	 */
	private HashMap<String, Integer> entityNameToId = new HashMap<String, Integer>();
	/**
	 * Last unique id handed out; it is pre-incremented, so the first entity gets 1.
	 */
	private int lastId = 0;
	
	/**
	 * Templates keyed by id; createEntity clones from these and never adds live copies here.
	 */
	private HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();
	
	private GameContext ctx;
	private ArrayList<Integer> availableEntitiesInCurrentLevel;
	
	/**
	 * Default factor values per template id, including the boosted copies made for superior
	 * entities.
	 */
	private HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors;
	private EnemyFinder enemyFinder;
	
	public EntityManager(GameContext ctx, ArrayList<Integer> availableEntities, HashSet<FactorType> factors) {
		this.ctx = ctx;
		ctx.setEntityManager(this);
		this.availableEntitiesInCurrentLevel = availableEntities;
		
		EntityLoader loader = new EntityLoader(ctx);
		entityById = loader.loadEntities();
		entities = loader.getEntities(entityById);
		defaultFactors = loader.readDefaultFactors(entityById);
		
        for(Entity e : entityById.values()) {
            if(!e.getName().equals("")) {
                entityNameToId.put(e.getName().toLowerCase(), e.getId());
            }
			if(e.isSuperior()) {
				// Copies the superior's defaults so the boost leaves the superior's own map
				// untouched. The superior must have default factors, since copying a null map
				// throws.
				HashMap<FactorType, Integer> factor = new HashMap<FactorType, Integer>(defaultFactors.get(e.getSuperior()));			
				for(FactorType type : factor.keySet())
				{
					if(factors!=null && factors.contains(type)) {
						int val = factor.get(type);
						// Integer percentage boost, applied only to factor types in the given set:
						// a value of 200 with a 15 percent improvement becomes 200 + 3000/100 =
						// 230.
						factor.put(type, val + e.getImprovementPercentage() * val / 100);
					}
				}
				defaultFactors.put(e.getId(), factor);
				e.setDefaultFactors(factor);
			}
		}
		
		// The finder gets whether the available-entity list is empty, and is registered as a
		// listener so it sees every relayed event.
		enemyFinder = new EnemyFinder(this.ctx, availableEntities.isEmpty());
		addEntitiesListener(enemyFinder);
		
		// Subtype maps are created here only for the types known now; changeEntityType relies on
		// one existing for its target type.
		for(EntityType type : entities.keySet()) {
			entitiesTypes.put(type, new HashMap<EntitySubType, ArrayList<Entity>>());
		}

		// Resets each template's id to its map key.
		for(Integer id : entityById.keySet()) {
			entityById.get(id).setId(id);
		}
	}
	
	public Entity createEntity(int id, V2d position) {
		// base ids may be replaced by a variant (i*10000 + id) according to its spawn chance
		if(id<10000) {
			// One roll in 0..99 is shared by all variants. They are checked from prefix 9 down to
			// 1, and the first whose spawn chance exceeds the roll wins. With 20005 at chance 30
			// and 10005 at chance 50, a roll of 40 skips 20005 and picks 10005, while a roll of 60
			// keeps 5.
			int prob = RandomGenerator.nextInt(100);
			for(int i=9; i>0; --i) {
				int id2 = i*10000 + id;
				if(entityById.containsKey(id2)) {
					int chance = entityById.get(id2).getSpawnChance();
					if(prob<chance) {
						id = id2;
						break;
					}
				}
			}
		}
		// Variant selection happens only in this overload; the other overloads use the given id as
		// is.
		return createEntity(id, position, true);
	}

	public Entity createEntity(int id, V2d position, boolean start) {
		return createEntity(id, position, null, start);
	}
	
	public Entity createEntity(int id, V2d position, HashMap<FactorType, Integer> factors, boolean start) {
		return createEntity(id, position, factors, start, true);
	}
	
	/**
	 * Clones the template, places the copy, indexes it and assigns factors, then either starts it
	 * or restores its life and reports it to the map. Returns null, with nothing indexed, when the
	 * id has no template or no free position is found.
	 */
	public Entity createEntity(int id, V2d position, HashMap<FactorType, Integer> factors, boolean start, boolean setLife) {	
		Entity entity, entityCopy;		
		try{
			entity = entityById.get(id);
			entityCopy = entity.clone();
		}catch(Exception e) {
			L.error(this, "exception", e);
			L.d(this, "create entity exception, id=" + id);
			return null;
		}
		entityCopy.setObstacleMask(entity.getObstacleMask());			
		
		if(entityCopy.isValidPosition(position)) {
			entityCopy.setPosition(position);
		}
		else {
			// Falls back to a free position the map finds from the requested one. Null means there
			// is no room, and the entity is dropped before it is indexed.
			V2d p = ctx.getGameMap().getEmptyPosition(position, entityCopy);
			if(p!=null) {
				entityCopy.setPosition(p);
			}
			else {
				return null;
			}
		}
		
		entities.get(entityCopy.getType()).add(entityCopy);
		
		ArrayList<EntitySubType> subtypes = entityCopy.getEntitySubType();
		if(subtypes!=null) {
			
			for(int i=0; i<subtypes.size(); ++i) {
				if(!entitiesTypes.get(entityCopy.getType()).containsKey(subtypes.get(i)))
					entitiesTypes.get(entityCopy.getType()).put(subtypes.get(i), new ArrayList<Entity>());
				entitiesTypes.get(entityCopy.getType()).get(subtypes.get(i)).add(entityCopy);
			}
		}
		
		entityCopy.setId(id);
		
		entityCopy.setName(entity.getName());
		entityCopy.setSize(entity.getSize());
		entityCopy.setEntitiesListener(this);
		entityCopy.setBuildMask(entity.getBuildMask());
		// Unique ids are per manager and never reused, because removal does not lower lastId.
		entityCopy.setUniqueId(++lastId);
		
		entityCopy.setModifiers(entity.getModifiers());
		entityCopy.copy(entity);
		entitiesByUniqueId.put(entityCopy.getUniqueId(), entityCopy);
			
		// Explicit factors are handed over as given. Defaults are copied for each entity so
		// instances do not share the template's map, and a template without defaults gets an empty
		// map.
		if(factors!=null) {
			entityCopy.setFactors(factors);
		}
		else {
			HashMap<FactorType, Integer> df = defaultFactors.get(id);
			if(df!=null) {
				HashMap<FactorType, Integer> defaults = new HashMap<FactorType, Integer>(df);
				entityCopy.setDefaultFactors(defaults);
			}
			else {
				HashMap<FactorType, Integer> defaults = new HashMap<FactorType, Integer>();
				entityCopy.setDefaultFactors(defaults);
			}
		}
		entityCopy.init();
		// A started entity begins at full life. Otherwise the stored LIFE factor is kept, falling
		// back to MAX_LIFE when it is missing or zero, and only then is the map told of the new
		// entity. Passing setLife false skips the life step.
		if(start) {
			if(entityCopy.hasFactor(FactorType.MAX_LIFE)) {
				entityCopy.setLife(entityCopy.getFactor(FactorType.MAX_LIFE));
			}
			entityCopy.start();
		}
		else {
			if(setLife && entityCopy.hasFactor(FactorType.MAX_LIFE)) {				
				if(!entityCopy.hasFactor(FactorType.LIFE) || entityCopy.getFactor(FactorType.LIFE)==0)
					entityCopy.setFactor(FactorType.LIFE, entityCopy.getFactor(FactorType.MAX_LIFE));
				entityCopy.setLife(entityCopy.getFactor(FactorType.LIFE));
			}
			ctx.getGameMap().onEntityCreated(entityCopy);
		}
		
		return entityCopy;
	}
	
	/**
	 * Also clears the caller's available-entity list itself, since the constructor kept that
	 * reference.
	 */
	public void release() { 
		entities.clear();
		entities = null;
		entitiesListeners.clear();
		defaultFactors.clear();
		availableEntitiesInCurrentLevel.clear();
		enemyFinder.release();
	}
	
	/**
	 * Returns the id of the first template of that type in HashMap order, which is unspecified
	 * when several templates share the type, or -1 if there is none.
	 */
	public int getEntityTypeId(EntityType type) {		
		for(Entity e : entityById.values()) {
			if(e.getType().equals(type)) {
				return e.getId();
			}
		}
		return -1;
	}

	public ArrayList<Entity> getEntities(EntityType type) {
		return entities.get(type);
	}
	
	public HashMap<Integer, Entity> getEntitiesWithIds() {
		return entityById;
	}

	/**
	 * Null when no entity with that subtype has yet been created for the type.
	 */
	public ArrayList<Entity> getEntitiesSubType(EntityType type, EntitySubType subtype) {		
		return entitiesTypes.get(type).get(subtype);
	}

	/**
	 * Builds a new list on each call, so callers may change it without touching the index.
	 */
	public ArrayList<Entity> getAllEntities() {
		ArrayList<Entity> e = new ArrayList<Entity>();
		for(ArrayList<Entity> es : entities.values() ) {
			e.addAll(es);
		}
		return e;
	}

	/**
	 * Types without a list are skipped rather than failing.
	 */
	public ArrayList<Entity> getEntities(List<EntityType> types) {
		ArrayList<Entity> e = new ArrayList<Entity>();
		for(int i=0; i<types.size(); ++i) {
			ArrayList<Entity> es = getEntities(types.get(i));
			if(es!=null) {
				e.addAll(es);
			}
		}
		return e;
	}	
	
	@Override
	public void onEntityPositionChanged(Entity entity, V2d oldPosition) {
		
		for(int i=0; i<entitiesListeners.size(); ++i) {
			entitiesListeners.get(i).onEntityPositionChanged(entity, oldPosition);
		}
		
		// Units are marked for resorting for isometric drawing after any move; this is skipped
		// when no layer manager exists.
		if(ctx.getLayerManager()!=null) {
			((IsometricLayer)ctx.getLayerManager().getUnitsLayer()).setNeedSorting();
		}
	}

	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		
		for(int i=0; i<entitiesListeners.size(); ++i) {
			entitiesListeners.get(i).onEntityAction(action, entity);
		}
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		L.d(this, "entity manager onEntityRemoved " + entity.getId());
        
		// Unindexes first, then notifies listeners, and releases the entity last, so listeners
		// still receive it before release.
		entitiesByUniqueId.remove(entity.getUniqueId());
		entities.get(entity.getType()).remove(entity);
		ArrayList<EntitySubType> subtypes = entity.getEntitySubType();
		if(subtypes!=null) {
			for(int i=0; i<subtypes.size(); ++i) {
				entitiesTypes.get(entity.getType()).get(subtypes.get(i)).remove(entity);
			}
		}
		
		for(int i=0; i<entitiesListeners.size(); ++i) {
			entitiesListeners.get(i).onEntityRemoved(entity);
		}

		entity.release();
	}
	
	public Entity getEntity(String id) {
		// A leading digit means a numeric id. Otherwise the name is lower-cased with '+' read as a
		// space, matching how names are stored.
		if(Character.isDigit(id.charAt(0))) {
			return getEntity(Integer.parseInt(id));
		} else {
            Integer idValue = entityNameToId.get(id.toLowerCase().replace('+', ' '));
            
            if(idValue!=null) return getEntity(idValue);
		}
		
		return null;
	}
	
	public Entity getEntity(Integer id) {
		return entityById.get(id);
	}
	
	public Collection<Entity> getAllAvailableEntities() {	
		return entityById.values();
	}
	
	public void addEntitiesListener(EntitiesListener listener) {
		entitiesListeners.add(listener);
	}

	public void removeEntitiesListener(EntitiesListener listener) {
		entitiesListeners.remove(listener);
	}
	
	/**
	 * Moves e between the type indexes but does not change e's own type: getType() is read as the
	 * old type, so the entity's type should be set after this call. When e has subtypes, the
	 * target type needs a subtype map from construction.
	 */
	public void changeEntityType(Entity e, EntityType type) {
		ArrayList<EntitySubType> subtypes = e.getEntitySubType();
		if(subtypes!=null) {
			for(int i=0; i<subtypes.size(); ++i) {
				entitiesTypes.get(e.getType()).get(subtypes.get(i)).remove(e);
			}
			for(int i=0; i<subtypes.size(); ++i) {
				if(!entitiesTypes.get(type).containsKey(subtypes.get(i)))
					entitiesTypes.get(type).put(subtypes.get(i), new ArrayList<Entity>());
				entitiesTypes.get(type).get(subtypes.get(i)).add(e);
			}
		}		
		entities.get(e.getType()).remove(e);
		if(!entities.containsKey(type))
			entities.put(type, new ArrayList<Entity>());
		entities.get(type).add(e);
	}

	@Override
	public void onEntityCreated(Entity entity) {
		for(int i=0; i<entitiesListeners.size(); ++i) {
			entitiesListeners.get(i).onEntityCreated(entity);
		}
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {

		for(int i=0; i<entitiesListeners.size(); ++i) {
			entitiesListeners.get(i).onEntitySelected(selectedEntities);
		}
	}
	
	/**
	 * Checks the list given to the constructor, not the loaded templates.
	 */
	public boolean isEntityAvailableInCurrentLevel(Integer id) {
		return availableEntitiesInCurrentLevel.contains(id);
	}
	
	public ArrayList<Integer> getAvailableEntitiesInCurrentLevel() {
		return availableEntitiesInCurrentLevel;
	}
	
	public void initType(EntityType type) {
		if(!entities.containsKey(type)) {
			entities.put(type, new ArrayList<Entity>());
		}
	}
	
	public Entity getEntityByUniqueId(int id) {
		return entitiesByUniqueId.get(id);
	}
	
	public EnemyFinder getEnemyFinder() {
		return enemyFinder;
	}
}
