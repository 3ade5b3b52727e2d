package com.solsadex.game.model.entities.buildings;

/**
 * Интерфейс, описывающий сущности которые тренируют воинов
 */
public interface UnitsTraining {
    /** Проверка идет ли сейчас тренировка */
    boolean isTraining();

    /** Тренирует воина */
    boolean trainUnit();
}
