/*
 * Returns the public fields of the app's R.string resource class to the engine through
 * FieldsInterface.
 */
package com.belteza;

import com.belteza.medievalempires.R;
import com.solsadex.android.engine.FieldsInterface;

import java.lang.reflect.Field;

public class FieldsImpl implements FieldsInterface {

	@Override
	public Field[] getFields() {
		return R.string.class.getFields();
	}

}
