package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the entity prototypes from two assets. loadEntities reads the text list units.list and
 * creates one instance per line by reflection. readDefaultFactors then reads the binary
 * units.factors and gives each known id its default factor map. getEntities only sets up an empty
 * list for each entity type found among the prototypes.
 */
public class EntityLoader {
    
    private GameContext ctx;
    
    public EntityLoader(GameContext ctx) {
        this.ctx = ctx;
    }

	/**
	 * load entities
	 */
	public HashMap<Integer, Entity> loadEntities() {
        HashMap<Integer, Entity> loaded = new HashMap<Integer, Entity>();

        String p;
        String[] param;
        BufferedReader bf = null;
        
        try{
        
            bf = new BufferedReader( new InputStreamReader(ctx.getFilesManager().openAssetsInputStream( "units.list")));
            while((p = bf.readLine()) != null){
                // Lines starting with '#' are skipped. An empty line splits to one element, so
                // param[1] throws below and the line is skipped through the inner catch.
                if(p.length() > 0 && p.charAt( 0) == '#'){
                    continue;
                }
                param = p.split(" ");
    
                Entity e = null;
                try {
                    String className = param[1];
                    // A name without a dot is looked up in com.solsadex.game.model.units. The class
                    // needs a public constructor that takes GameContext.
                    if (!param[1].contains(".")) {
                        className = "com.solsadex.game.model.units." + className;
                    }
                    Class<?> clazz;
                    Constructor<?> constructor;
    
                    clazz = Class.forName(className);
                    constructor = clazz.getConstructor(GameContext.class);
                    // A class that is missing, has no GameContext constructor, or is not an Entity
                    // is logged and its line is skipped.
                    e = (Entity) constructor.newInstance(ctx);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    L.error(this, "load entity ", e1);
                    continue;
                }
    
                // This parse is outside the inner try, so a bad id goes to the outer catch and
                // ends the whole load.
                int id = Integer.parseInt(param[0]);
    
                if (param.length >= 3) {
                    e.setName(param[2].replace("+", " "));
                    if (param.length >= 4) {
                        e.setSize(V2d.fromString(param[3]));
    
                        for (int i = 4; i < param.length; i++) {
                            String[] value = param[i].split(":");
                            // Tokens without ':' are ignored.
                            if (value.length > 1) {
                                if (value[0].equals("mask")) {
                                    String mask = value[1];
                                    byte[] m = new byte[mask.length()];
                                    for (int j = 0; j < mask.length(); j++) {
                                        // For example, "mask:1011" gives {1,0,1,1}.
                                        m[j] = (byte) (mask.charAt(j) == '1' ? 1 : 0);
                                    }
                                    e.setObstacleMask(m);
                                }else if (value[0].equals("buildmask")) {
                                    String mask = value[1];
                                    boolean[] m = new boolean[mask.length()];
                                    for (int j = 0; j < mask.length(); j++) {
                                        m[j] = (mask.charAt(j) == '1' ? true : false);
                                    }
                                    e.setBuildMask(m);
                                }else if (value[0].equals("superior")) {
                                	// Expects the form superior:a:b:c, with the three values
                                	// passed in order.
                                	e.setSuperior( Integer.valueOf(value[1]), Integer.valueOf(value[2]), Integer.valueOf(value[3]));
                                }else if (value[0].equals("modifiers")) {
                                	
                                	HashMap<String, ArrayList<Integer>> m = new HashMap<>();
                                	// For example, "modifiers:foo;1;2,bar" maps foo to [1,2] and
                                	// bar to an empty list.
                                	String[] mod = value[1].split(",");
                                	for (int j = 0; j < mod.length; j++) {
                                		ArrayList<Integer> typesVal = new ArrayList<>();
                                		if(mod[j].contains(";")){
                                			String[] modValuesStr = mod[j].split(";");
                                			for (int k = 1; k < modValuesStr.length; k++) {
                                				typesVal.add(Integer.parseInt( modValuesStr[k]));
                                			}
                                			m.put(modValuesStr[0], typesVal);
                                		}else{
                                			m.put(mod[j], typesVal);
                                		}
                                	}
                                	 e.setModifiers(m);
                                 }else{
                                    e.setParam( value);
                                }
                            }
                        }
                    }
                }
                e.setId( id);
                loaded.put( id, e);
            }
        }catch (Exception e) {
        	L.error(this, "Error loading entities", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly( bf);
		}
        return loaded;
	}

	/**
	 * Each list starts empty. The entities are only used to collect their types and are not added
	 * to the lists.
	 */
	public HashMap<EntityType, ArrayList<Entity>> getEntities(HashMap<Integer, Entity> entities){
        HashMap<EntityType, ArrayList<Entity>> groups = new HashMap<EntityType, ArrayList<Entity>>();
        Iterator<Entity> it = entities.values().iterator();
        Entity e = null;
        while(it.hasNext()){
            e = it.next();
            if(!groups.containsKey( e.getType())){
                groups.put( e.getType(), new ArrayList<Entity>());
            }
        }
        return groups;
    }
    
    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entities){
        return readDefaultFactors( entities, null);
    }
    
    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> entities, InputStream is){
        HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors = new HashMap<Integer, HashMap<FactorType ,Integer>>();
        DataInputStream input = null;
        try{
            // With no stream given, the units.factors asset is opened. Each record is an int id, a
            // byte count, then count pairs of a byte factor code and an int value.
            input = new DataInputStream( is == null ? ctx.getGameListener().getFilesManager().openAssetsInputStream( "units.factors"):is);
            Integer id;
            Integer fsize;
            HashMap<FactorType, Integer> factors;
            while(input.available() > 0){
                id = input.readInt();
                fsize = (int) input.readByte();
                factors = new HashMap<FactorType, Integer>();
                for (int i = 0; i < fsize; i++) {
                    factors.put( FactorType.getFactor( input.readByte()), input.readInt());
                }
                // Records for unknown ids are still read in full, which keeps the stream aligned
                // for the next record, and are then dropped.
                if(!entities.containsKey( id)){
                    L.d(this, "entity doesn't exist=" + id);
                    continue;
                }
                defaultFactors.put( id, factors);
                entities.get( id).setDefaultFactors( new HashMap<FactorType, Integer>(factors));
            }
        }catch(Exception e){
            // A read error is logged, and the factors gathered so far are returned.
            L.error(this, "Error reading default factors", e);
        } finally{
            IOUtil.closeQuietly( input);
        }
        return defaultFactors;
    }
}
