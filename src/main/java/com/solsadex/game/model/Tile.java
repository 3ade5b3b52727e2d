/*
 * Map cell holding a position plus terrain, subtype and transformation bytes. replace swaps
 * terrain and subtype in place while keeping position and transformation.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

public class Tile {
    private V2d position = new V2d();
    private byte terrainId;
    private byte subtype;
    private byte transformation;
    
    public Tile() {
    }
    
    public Tile(byte terrainId, byte subtype) {
        this.terrainId = terrainId;
        this.subtype = subtype;
    }
    
    public Tile(V2d position, byte terrainId, byte subtype, byte transformation) {
        this.position = position;
        this.terrainId = terrainId;
        this.subtype = subtype;
        this.transformation = transformation;
    }

    public void replace(byte terrainId, byte subtype) {
        this.terrainId = terrainId;
        this.subtype = subtype;
    }
    
    public V2d getPosition()
    {
        return position;
    }
    
    public byte getTerrain() {
        return terrainId;
    }
    
    public byte getSubtype() {
        return subtype;
    }
    
    public void setTransformation(byte transformation)
    {
        this.transformation = transformation;
    }
    
    /**
     * Widened from byte, so a stored negative byte comes back as a negative int.
     */
    public int getTransformation()
    {
        return transformation;
    }
    
    /**
     * Tiles are equal when position, terrain and subtype match; transformation is ignored.
     */
    @Override
    public boolean equals(Object obj) {
    	if(obj instanceof Tile) {
    		Tile other = (Tile)obj;
    		if(getPosition().equals(other.position)) {
	    		if(other.getTerrain() == getTerrain() && other.getSubtype() == getSubtype())
	    			return true;
    		}
    	}
        return false;
    }
    
    /**
     * Uses only terrain and subtype, so equal tiles always share a hash: terrain 2 with subtype 5
     * gives 2005.
     */
    @Override
    public int hashCode() {    	
    	return terrainId*1000 + subtype;
    }
}
