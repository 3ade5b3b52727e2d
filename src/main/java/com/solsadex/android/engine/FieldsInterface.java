package com.solsadex.android.engine;

import java.lang.reflect.Field;

/**
 * Gives the engine the string resource fields of the app's R class.
 */
public interface FieldsInterface {

	Field[] getFields();
}
