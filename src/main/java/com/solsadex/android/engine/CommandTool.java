/*
 * Turns a view into a hidden entry point to a text command dialog, which opens on the tenth tap
 * and on every tap after that. export copies files to external storage, and crash throws an
 * ArithmeticException from the dialog handler. bought455 with one argument stores
 * consumed_inapp_items, mapreset sets the level setting to 0.0, and teleport with one argument
 * stores that level. Each command opens its own FilesManagerImpl and releases it right after use.
 */
package com.solsadex.android.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.L;

public class CommandTool
{
	/**
	 * Never reset, so once it reaches 10, every further tap opens the dialog.
	 */
	public int counter = 0;
	public CommandTool(View view, final Context context)
	{

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				counter++;
				if (counter >= 10)
				{
					
					AlertDialog.Builder alert = new AlertDialog.Builder(context);

					alert.setTitle("Command Tool");
					alert.setMessage("Enter command:");

					// Set an EditText view to get user input 

					final EditText input = new EditText(context);
					
					alert.setView(input);

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							String value = input.getText().toString();
							
							// export and crash must match exactly, while the other commands only
							// need a matching prefix, so mapresetx also resets.
							if (value.equals("export"))
							{
								FilesManagerImpl files = new FilesManagerImpl(context);
								files.copyToExternal();
								files.release();
							}
							else if (value.equals("crash"))
							{
								@SuppressWarnings("unused")
								int sooc = 6/0;
							} 
							else if (value.startsWith("bought455"))
							{
								// Split on single spaces; exactly two parts are required, so extra
								// arguments or double spaces make the command do nothing.
								String[] parts = value.split(" ");

								if (parts.length == 2)
								{
									FilesManagerImpl files = new FilesManagerImpl(context);
									files.saveSetting("consumed_inapp_items", parts[1]);
									files.release();
									L.d(this, "uuu");
								}
							}
							else if (value.startsWith("mapreset"))
							{
								FilesManagerImpl files = new FilesManagerImpl(context);
								files.saveSetting("level", "0.0");
								files.release();
							}
							else if (value.startsWith("teleport"))
							{
								String[] parts = value.split(" ");

								if (parts.length == 2)
								{
								    FilesManagerImpl files = new FilesManagerImpl(context);
	                                files.saveSetting("level", parts[1]);
	                                files.release();
								}
							}
						}
					});

					alert.show();
				}
			}
				
		});
	}
}
