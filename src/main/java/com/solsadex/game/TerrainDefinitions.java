/*
 * Keeps a static table of terrain types indexed by signed byte id. addFromFile fills the table
 * from the text asset terrain.list, and saveToFile writes it back in the same space-separated
 * layout. getTerrainById reads the table.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class TerrainDefinitions {

	/**
	 * Holds one slot per possible byte id; id n lives at index 128 + n, so ids -128 to 127 map to
	 * 0 to 255.
	 */
	private static SpecificTerrain[] allTerrain = new SpecificTerrain[256];

	public static void addFromFile(FilesManager fm) {

		BufferedReader reader = null;

		try {
			byte[][] obstacleMask;
			String line;
			String[] split;
			byte id;
			byte walkingCost;
			byte type;
			byte subType;
			V2d size;
			// Each line holds id, size and type, followed optionally by walking cost, subtype and
			// one token per mask direction.
			reader = new BufferedReader(new InputStreamReader(fm.openAssetsInputStream("terrain.list")));
			while ((line = reader.readLine()) != null) {
				split = line.split(" ");
				// The int is narrowed to a byte, so an id of 200 wraps to -56 and is stored in
				// slot 72.
				id = (byte) Integer.parseInt(split[0]);
				size = V2d.fromString(split[1]);
				type = (byte) Integer.parseInt(split[2]);
				obstacleMask = null;
				// a missing cost or -1 in the file means impassable, stored as Byte.MAX_VALUE
				if (split.length >= 4) {
					walkingCost = (byte) Integer.parseInt(split[3]);
					if (walkingCost == -1)
						walkingCost = Byte.MAX_VALUE;
				} else
					walkingCost = Byte.MAX_VALUE;
				if (split.length >= 5)
					subType = (byte) Integer.parseInt(split[4]);
				else
					subType = 0;
				if (split.length >= 6) {
					obstacleMask = new byte[split.length - 5][];
					for (int x = 0; x < split.length - 5; x++) {
						String intStr = split[5 + x];
						obstacleMask[x] = new byte[intStr.length()];
						for (int x2 = 0; x2 < intStr.length(); x2++) {
							// Subtracting 48 (the char '0') turns each digit of the token into its
							// value, so "0110" gives {0, 1, 1, 0}.
							obstacleMask[x][x2] = (byte) (intStr.charAt(x2) - 48);
						}
					}
				}
				// A later line with the same id replaces the earlier entry.
				allTerrain[128 + id] = new SpecificTerrain(id, size, walkingCost, type, subType, obstacleMask);
			}
		} catch (Exception e) {
			// Any parse error ends the whole read, but the entries already stored stay in the
			// table.
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(reader);
		}

	}

	public static void saveToFile(FilesManager fm) {

		PrintWriter writer = new PrintWriter(fm.openOutputStream("terrain.list"));

		// Walks all 256 ids in ascending order and skips empty slots, so lines are written sorted
		// by id.
		for (int x = -128; x <= 127; x++) {
			String line;
			Terrain terrain = getTerrainById((byte) x);
			if (terrain == null)
				continue;
			// The size is written as X, a dot, then Y.
			line = String.valueOf(terrain.getId()) + " " + terrain.getSize().getX() + "." + terrain.getSize().getY();
			line += " " + terrain.getType();
			// The impassable marker is written back as -1, matching the rule used on load.
			line += " " + (terrain.getWalkingCost() == Byte.MAX_VALUE ? -1 : terrain.getWalkingCost());
			line += " " + terrain.getSubType();
			// Each mask is written as its values joined without separators, the reverse of the
			// digit parsing on load.
			for (int y = 0; y < terrain.getObstacleMaskLenght(); y++) {
				byte[] mask = terrain.getObstacleMask(y);
				if (mask != null) {
					String maskStr = "";
					for (int z = 0; z < mask.length; z++)
						maskStr += String.valueOf(mask[z]);
					line += " " + maskStr;
				}
			}
			writer.println(line);
		}

		writer.close();

	}

	public static Terrain getTerrainById(byte id) {
		return allTerrain[128 + id];
	}

}
