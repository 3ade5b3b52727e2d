/*
 * Shows game messages as toasts and asks the activity to show dialog 0 for levels that have
 * objectives. Message texts come from string resource ids held in static int fields on a class
 * loaded by name. The constructor maps these once into texts, and later lookups fall back to the
 * raw key. Both display paths post to a Handler, and release is synchronized with them so nothing
 * is shown after it.
 */
package com.solsadex.android.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.util.L;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * TowerGame 
 * 
 * Android implementation of notifications manager. Show short notifications as a toast and longer as dialog box. 
 * 
 */
public class NotificationsManagerImpl implements NotificationsManager {
	private Activity activity;
	private final Toast toast ;
	private Handler handler;
	private HashMap<String, String> texts = new HashMap<String, String>();
	private Field[] stringFields;
	private String dialogText;
	private boolean released = false;
	
	public NotificationsManagerImpl(Context context, Activity activity) {
		this.activity = activity;
		// The Handler binds to the looper of the constructing thread, so posted work runs there.
		handler = new Handler();
		toast = Toast.makeText(context,  "", Toast.LENGTH_SHORT);
		
		FieldsInterface object;
		try {
			Class<?> objectClass;
			objectClass = Class.forName("com.belteza.FieldsImpl");
			object = (FieldsInterface) objectClass.getDeclaredConstructor().newInstance();
			stringFields = object.getFields();
		} catch (Exception e) {
		}
		
		for (int i = 0; i < stringFields.length; i++) {
			try {
				if (stringFields[i].getName().startsWith(EngineStatics.NOTIFICATION_PREFIX)) {
					// Each field is static and holds a resource id, hence getInt(null). A field
					// that cannot be read is logged and skipped.
					texts.put(stringFields[i].getName().replaceFirst(EngineStatics.NOTIFICATION_PREFIX, ""), activity.getString(stringFields[i].getInt(null)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void showNotification(final String messageName, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// the posted runnable may still run after release
					synchronized (NotificationsManagerImpl.this) {
						if (!released) {
							toast.setDuration(duration);
							// Names that are not found are shown as given.
							toast.setText(texts.containsKey(messageName) ? texts.get(messageName) : messageName );
							toast.show();
						}
					}
				} catch (Exception e) {
					L.error(this, "Error showing notification.", e);
				}
			}
		});

	}
	public boolean hasObjectives(String levelName) {
		for (int i = 0; i < stringFields.length; i++) {
			if (stringFields[i].getName().startsWith(EngineStatics.LEVEL_NAME_PREFIX+levelName+EngineStatics.LEVEL_NAME_SUFFIX)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean showDialog(final String levelName) {
		// The name is stored even when there are no objectives and no dialog follows.
		dialogText = levelName;
		if (hasObjectives(levelName)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The old dialog 0 is removed first, so the activity builds it again
						// instead of reusing the cached one with stale content.
						activity.removeDialog(0);
					} catch (Exception e) {
						L.error(this, "ShowDialog error:", e);
					}
					synchronized (NotificationsManagerImpl.this) {
						if(!released &&  !activity.isFinishing()) {
							activity.showDialog(0);
						}
					}
				}
			});
			return true;
		}
		return false;
	}
	@Override
	public String getDialogText() {
		return dialogText;
	}
	synchronized public void release() {
		released = true;
		toast.cancel();
	}
	@Override
	public String getString(String key) {
		return texts.containsKey(key) ? texts.get(key) : key;
	}
	
}
