/*
 * Tracks an integer amount per game resource and notifies that resource's listeners whenever it is
 * set. Only resources passed to the constructor may be used: each starts at 0 with an empty
 * listener list, and any other resource has no entry to read or notify.
 */
package com.solsadex.game.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GameResources {
    HashMap<GameResource, Integer> resources = new HashMap<GameResource, Integer>();
    HashMap<GameResource, ArrayList<ResourceListener>> listeners = new HashMap<GameResource, ArrayList<ResourceListener>>();    
    
    public GameResources(GameResource[] resList)
    {        
        for(GameResource resource : resList) {
            resources.put(resource, 0);
            listeners.put(resource, new ArrayList<ResourceListener>());
        }        
    }
    
    public void listenForResource(GameResource resource, ResourceListener listener) {
        listeners.get(resource).add(listener);
    }
    
    public void dontListenForResource(GameResource resource, ResourceListener listener) {
        listeners.get(resource).remove(listener);
    }
    
    public void setResource(GameResource resource, int value) {
        resources.put(resource, value);
        ArrayList<ResourceListener> ls = listeners.get(resource);
        for(int i=0; i<ls.size(); ++i)
        {
            ls.get(i).onResourceChanged(resource, value);
        }
    }
    
    /**
     * Reads and then sets, so a delta of -5 on 12 stores 7 and notifies listeners with 7; no
     * bounds are applied.
     */
    public void changeResource(GameResource resource, int delta) {
        setResource(resource, getResource(resource)+delta);
    }
    
    public int getResource(GameResource resource) {
        return resources.get(resource);
    }
    
    public void release()
    {
        resources.clear();
        listeners.clear();
    }
}
