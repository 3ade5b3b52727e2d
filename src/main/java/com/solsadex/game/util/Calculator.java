/*
 * Static geometry helpers for integer 2D positions: point-in-box tests around a centre, a bearing
 * angle in degrees, Euclidean distances, and range checks between entities. inRange and
 * inFindRange build on calcDistance(Entity, Entity) and compare its result against an entity
 * factor padded by both half widths. The class keeps no state, so calls can come in any order.
 */
package com.solsadex.game.util;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.model.SpriteModel;

public final class Calculator {

    /**
     * The box is centred on position and reaches half of size each way, using integer division, so
     * odd sizes lose a unit: position (10,10) and size (5,5) give left 8 and right 12. The
     * comparisons are strict, so a point on an edge such as (12,10) counts as outside.
     */
    public static boolean contains(V2d position, V2d size, V2d point){
        int left = position.getX() - size.getX() / 2;
        int right = position.getX() + size.getX() / 2;
        int top = position.getY() + size.getY() / 2;
        int bottom = position.getY() - size.getY() / 2;
        return left < point.getX() && right > point.getX() && top > point.getY() && bottom < point.getY();
    }

    /**
     * Same strict centred-box test, using the sprite's position and requested size as the box.
     */
    public static boolean contains(SpriteModel model, V2d position){
        int left = model.getPosition().getX() - model.getRequestedSize().getX() / 2;
        int right = model.getPosition().getX() + model.getRequestedSize().getX() / 2;
        int top = model.getPosition().getY() + model.getRequestedSize().getY() / 2;
        int bottom = model.getPosition().getY() - model.getRequestedSize().getY() / 2;
        return left < position.getX() && right > position.getX() && top > position.getY() && bottom < position.getY();
    }

    public static double calcAngel(V2d pos1, V2d pos2){
        return calcAngel(pos1.getX(), pos1.getY(), pos2.getX(), pos2.getY());
    }

	/**
	 * The angle is measured from the +y axis turning toward +x. (1,0) gives 90, (0,-1) gives 180
	 * and (-1,0) gives 270, so results stay in [0,360).
	 */
	public static double calcAngel(double px1, double py1, double px2, double py2) {
		// Ensure that the result is always positive
		double dtheta = 0;
		// A zero dx skips atan so the slope is never divided by zero. Equal points fall to the
		// else branch and give 180.
		if ((px2 - px1) == 0) {
			if ((py2 - py1) > 0) {
				dtheta = 0;
			} else {
				dtheta = Math.PI;
			}
		} else {
			double PI2 = Math.PI / 2;
            double PI15 = (3 * Math.PI) / 2;
            // atan only spans (-90°,90°), so the sign of dx picks the half-plane: 90° minus it
            // when dx is positive, 270° minus it when dx is negative.
            dtheta = Math.atan((py2 - py1) / (px2 - px1));
			if ((px2 - px1) > 0) {
				dtheta = PI2 - dtheta;
			} else {
				dtheta = PI15 - dtheta;
			}
		}
		dtheta = dtheta * 180 / Math.PI;
		return dtheta;
	}

	/**
	 * The coordinate differences are taken in int before squaring.
	 */
	public static double calcDistance(V2d pos1, int px2, int py2) {
		int px1 = pos1.x;
		int py1 = pos1.y;
		double sumX = Math.pow(px1 - px2, 2);
		double sumY = Math.pow(py1 - py2, 2);
		return Math.sqrt(sumX + sumY);
	}

    public static double calcDistance(V2d pos1, V2d pos2) {
        int px1 = pos1.x;
        int py1 = pos1.y;
        int px2 = pos2.x;
        int py2 = pos2.y;
        double sumX = Math.pow(px1 - px2, 2);
        double sumY = Math.pow(py1 - py2, 2);
        return Math.sqrt(sumX + sumY);
    }

    /**
     * Each position is moved by half its width in x and half its height in y before measuring. e1
     * at (0,0) with size (4,4) and e2 at (6,0) with size (2,2) give (2,2) and (7,1), so the
     * distance is sqrt(26) ≈ 5.10.
     */
    public static double calcDistance(Entity entity1, Entity entity2) {
		double px1 = entity1.getPosition().x;
		double py1 = entity1.getPosition().y;
		double px2 = entity2.getPosition().x;
		double py2 = entity2.getPosition().y;
		double sizeE1 = (entity1.getSize().getX() / 2.0);
		double sizeE2 = (entity2.getSize().getX() / 2.0);
		double sumX = Math.pow((px1 + sizeE1) - (px2 + sizeE2), 2);
		double sumY = Math.pow((py1 + entity1.getSize().getY() / 2.0) - (py2 + entity2.getSize().getY() / 2.0), 2);
		return Math.sqrt(sumX + sumY);
	}

	/**
	 * Like the Entity overload, but each entity has one side length that is used for both axes.
	 */
	public static double calcDistance(V2d pos1, int size1, V2d pos2, int size2) {
		double px1 = pos1.x;
		double py1 = pos1.y;
		double px2 = pos2.x;
		double py2 = pos2.y;
		double sizeE1 = ((double) size1 / 2);
		double sizeE2 = ((double) size2 / 2);
		double sumX = Math.pow((px1 + sizeE1) - (px2 + sizeE2), 2);
		double sumY = Math.pow((py1 + sizeE1) - (py2 + sizeE2), 2);
		return Math.sqrt(sumX + sumY);
	}

	/**
	 * Only widths pad the range, and the test is strict. RANGE 10 with widths 4 and 2 needs a
	 * distance below 13.
	 */
	public static boolean inRange(Entity entity1, Entity entity2) {
		final double distance = calcDistance(entity1, entity2);
		final double entity1sizeX = (double) entity1.getSize().getX() / 2;
		final double entity2sizeX = (double) entity2.getSize().getX() / 2;
		return (distance < (entity1.getFactor(FactorType.RANGE) + entity1sizeX + entity2sizeX));
	}

	/**
	 * Each axis gap subtracts entity2's size only when entity1 lies past it. Overlaps give
	 * negative gaps, which also pass. e1 at x 5 and e2 at x 2 with width 3 give dx 0.
	 */
	public static boolean inCloseRange(Entity entity1, Entity entity2){
		int px1 = entity1.getPosition().getX();
		int px2 = entity2.getPosition().getX();
		int py1 = entity1.getPosition().getY();
		int py2 = entity2.getPosition().getY();
		V2d sizeE2 = entity2.getSize();
		int dx;
		int dy;
		if(px1 < px2){
			dx = px2 - px1;
		} else {
			if(px1 > px2){
				dx = px1 - (px2 + sizeE2.getX());
			} else {
				dx = 0;
			}
		}
		if(py1 < py2){
			dy = py2 - py1;
		} else {
			if(py1 > py2){
				dy = py1 - (py2 + sizeE2.getY());
			} else {
				dy = 0;
			}
		}
		return dx <= 1 && dy <= 1;
	}

	/**
	 * Same rule as inRange, but padded from the FIND_RANGE factor.
	 */
	public static boolean inFindRange(Entity entity1, Entity entity2) {
		final double distance = calcDistance(entity1, entity2);
		final double entity1sizeX = (double) entity1.getSize().getX() / 2;
		final double entity2sizeX = (double) entity2.getSize().getX() / 2;
		return (distance < (entity1.getFactor(FactorType.FIND_RANGE) + entity1sizeX + entity2sizeX));
	}
}
