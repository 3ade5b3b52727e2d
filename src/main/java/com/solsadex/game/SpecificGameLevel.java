/*
 * Holds one level's data as read from a binary stream by readGameLevel: the screen position, an
 * amount per resource, the placed entities, the building ids that may be built, the enemy waves
 * and an optional objectives text. The waves are handed out in order through the currentWaveNumber
 * cursor. getCurrentWave peeks at the wave under the cursor, takeCurrentWave returns it and then
 * advances, and hasNextWave tests the cursor against the list size. randomize replaces the wave
 * list with a locally reordered copy and leaves the cursor where it is.
 */
package com.solsadex.game;

import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.GameResource;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecificGameLevel extends GameLevel{
	private HashMap<GameResource, Integer> resources = new HashMap<>();
	private V2d screenPosition = null;
	private ArrayList<Wave> waves = new ArrayList<>();
	private ArrayList<Integer> availableBuildings = new ArrayList<>();
	private ArrayList<EntityVO> entities = new ArrayList<EntityVO>();
	private String objectives;

	/**
	 * Index into waves of the next wave to hand out; any value at or beyond waves.size() means no
	 * wave is left.
	 */
	private int currentWaveNumber = 0;

	public void setScreenPosition(V2d screenPosition) {
		this.screenPosition = screenPosition;
	}
	
	public V2d getScreenPosition() {
		return screenPosition;
	}
	
	public void setResource(GameResource resource, Integer resNum) {
		resources.put(resource, resNum);
	}
	
	public Integer getResource(GameResource resource) {
		return resources.get(resource);
	}

	public void setObjectives(String objectives) {
		this.objectives = objectives;
	}

	public void setWaves(ArrayList<Wave> waves) {
		this.waves = waves;
	}

	public ArrayList<Wave> getWaves() {
		return waves;
	}

	public String getObjectives() {
		return objectives;
	}

	public void setAvailableBuildings(ArrayList<Integer> availableBuildings) {
		this.availableBuildings = availableBuildings;
	}

	public ArrayList<Integer> getAvailableBuildings() {
		return availableBuildings;
	}

	public void setEntities(ArrayList<EntityVO> entities) {
		this.entities = entities;
	}

	public ArrayList<EntityVO> getEntities() {
		return entities;
	}

	/**
	 * Returns null instead of throwing once the cursor has passed the last wave.
	 */
	public Wave getCurrentWave() {
		Wave wave = null;
		if (hasNextWave())
			wave = waves.get(currentWaveNumber);
		return wave;
	}

	/**
	 * The cursor advances even when the result is null, so calls after the last wave keep raising
	 * the counter while hasNextWave stays false.
	 */
	public Wave takeCurrentWave() {
		Wave wave = getCurrentWave();
		currentWaveNumber++;
		return wave;
	}

	public boolean hasNextWave() {
		return currentWaveNumber < waves.size();
	}

	public int getCurrentWaveNumber() {
		return currentWaveNumber;
	}

	public void setCurrentWaveNumber(int currentWaveNumber) {
		this.currentWaveNumber = currentWaveNumber;
	}
	
	/**
	 * Each wave after the first is put either at the end or just before the current last element,
	 * depending on nextInt(2). With A, B, C this can give, for example, [B, A] after B and then
	 * [B, C, A] after C, so only nearby waves change order.
	 */
	public void randomize() {
		ArrayList<Wave> array = new ArrayList<>();
		for (Wave wave : waves) {
			if (array.isEmpty()) {
				array.add(wave);
			} else {
				array.add(array.size() - RandomGenerator.nextInt(2), wave);
			}
		}
		waves = array;
	}
	
	/**
	 * The stream is read strictly in order, with ints in the big-endian form of DataInputStream.
	 * It holds two ints for the screen position, then one int per SpecificGameResource value in
	 * enum order, so reordering that enum changes the file format.
	 */
	public static SpecificGameLevel readGameLevel(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		SpecificGameLevel level = new SpecificGameLevel();
		level.setScreenPosition(new V2d(dis.readInt(), dis.readInt()));
		for (SpecificGameResource resource : SpecificGameResource.values()) {
			level.setResource(resource, dis.readInt());
		}
		
		// Placed entities come as an int count followed by records of one id byte and two int
		// coordinates.
		int buildingCount = dis.readInt();
		ArrayList<EntityVO> entities = new ArrayList<>(buildingCount);
		for (int x = 0;x < buildingCount; x++) {
			byte id = dis.readByte();
			V2d pos = new V2d(dis.readInt(), dis.readInt());
			entities.add(new EntityVO(id, pos));
		}
		level.setEntities(entities);
		
		// The count variable is reused here for the buildable ids, which take one byte each with
		// no position.
		buildingCount = dis.readInt();
		ArrayList<Integer> availableBuildings = new ArrayList<>(buildingCount);
		for (int x = 0;x < buildingCount; x++) {
			byte id = dis.readByte();
			availableBuildings.add(Integer.valueOf(id));
		}
		level.setAvailableBuildings(availableBuildings);
		
		ArrayList<Wave> waves = new ArrayList<>();
		
		int waveCount = dis.readInt();
		for (int x = 0;x < waveCount; x++) {
			ArrayList<EntityVO> creatures = new ArrayList<>();
			// Each wave starts with a creature count byte and a position byte. Both are signed, so
			// a count byte above 127 reads as negative and the loop reads no creatures.
			byte creatureCount = dis.readByte();
			byte wavePos = dis.readByte();
			for (int i = 0;i< creatureCount; i++) {
				byte id = dis.readByte();
				V2d pos = new V2d(dis.readInt(), dis.readInt());
				creatures.add(new EntityVO(id, pos));
			}
			waves.add(new Wave(wavePos, creatures));
		}
		
		StringBuffer objectives = new StringBuffer();
		// Objectives are optional at the end of the stream and are read only if available()
		// reports bytes left. They come as an int length followed by that many two-byte chars;
		// when they are absent the level gets an empty string.
		if (dis.available() > 0) {
			int size = dis.readInt();
			for (int x = 0;x < size; x++) {
				objectives.append(dis.readChar());
			}
		}
		
		level.setObjectives(objectives.toString());
		level.setWaves(waves);
		
		return level;
	}

}
