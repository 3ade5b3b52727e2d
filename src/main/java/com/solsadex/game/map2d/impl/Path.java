package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Ordered list of steps where index 0 is the next step and the last element is the destination.
 * Building a path from the destination backwards with prependStep leaves it in walking order.
 */
public class Path {

	private ArrayList<V2d> steps;
	
	public Path() {
		
		steps = new ArrayList<V2d>();
	}
	
	/**
	 * Prepend a step to the path 
	 * @param {int} x coordinate of the new step
	 * @param {int} y coordinate of the new step
	 */
	public void prependStep(int x, int y){
		steps.add( 0, new V2d(x, y));
	}
	
	public V2d takeStep(){
	    // Throws IndexOutOfBoundsException on an empty path, so check isEmpty first.
	    return steps.remove(0);
	}
	
	public boolean isEmpty(){
	    return steps.isEmpty();
	}
	
	public ArrayList<V2d> getSteps(){
	    // Returns the list itself, so changes made by the caller change this path.
	    return steps;
	}
	
	public V2d getDesination(){
	    // Throws on an empty path, like takeStep.
	    return steps.get( steps.size()-1);
	}
	
	@Override
	public String toString() {
	    
	    StringBuffer buf = new StringBuffer();
	    for (V2d step : steps) {
	        buf.append(step);
	        buf.append(",");
        }
	    if(buf.length() > 0){
	        buf.deleteCharAt( buf.length()-1);
	    }
	    
	    return super.toString() + "( " + buf.toString() +" )";
	}
	
}
