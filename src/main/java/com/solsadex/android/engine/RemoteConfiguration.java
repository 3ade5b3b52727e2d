/*
 * Shows a progress dialog, then on a background thread downloads an XML configuration from the
 * config_url resource and applies it: engine, ads, purchase, server and promocode settings are
 * saved through FilesManagerImpl, listed files are re-downloaded when missing or when their MD5
 * differs, unlisted files are removed, promo games are written to games.list, and new remote
 * messages are queued. When the background work ends, onPostExecute shows each queued message in a
 * dialog and dismisses the progress dialog. messagesToShow and gamePromos are filled on the
 * background thread and read on the UI thread only after that.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GamePromo;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfiguration {

	/**
	 * Defaults stay true when the configuration has no banner_ads element; either way the values
	 * are persisted near the end of downloadConfig.
	 */
	private boolean showAndHideAds = true;
	private boolean adsEnabled = true;
	
	private ArrayList<GamePromo> gamePromos = new ArrayList<GamePromo>();
	/**
	 * Written only inside doInBackground and read only in onPostExecute, which AsyncTask runs
	 * after doInBackground returns, so the two threads never touch it at once.
	 */
	private ArrayList<String> messagesToShow = new ArrayList<String>();
	private ProgressDialog dialog;
	
	@TargetApi(3)
	public RemoteConfiguration(final Activity activity) {

		try {
			dialog = ProgressDialog.show(activity, "", "Loading..Wait..", true);
			dialog.show();
		} catch (Exception e) {
			L.d(this, "exception", e);
			e.printStackTrace();
		}
		// Network and file I/O run off the UI thread; the boolean returned by downloadConfig is
		// ignored here.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					downloadConfig(activity);
				} catch (Exception e1) {
					e1.printStackTrace();
					
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				for (String msg : messagesToShow) {
					try {
						L.d(this, "show dialog");
						// Dialogs are skipped for an activity that is already finishing.
						if (!activity.isFinishing()) {
							AlertDialogWithLinks.create(activity, msg).show();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						
					}
				}
				
				try {
					dialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
					L.d(this, "exception", e1);
				}
				
			};
		}.execute();
		
	}
	
	/**
	 * Returns true only when every step completes; an exception anywhere returns false, and
	 * settings and files saved before it remain.
	 */
	public boolean downloadConfig(Activity activity) {

		FilesManagerImpl fm = new FilesManagerImpl(activity);
		L.d(this, "downloadConfig");
		InputStream is = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = packageInfo.versionName;

            String configUrl = activity.getString(R.string.config_url);

            URL url = new URL(configUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
	        conn.setReadTimeout(5000);
			is = conn.getInputStream();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			// The stream is closed as soon as parsing is done; the finally block closes it again,
			// which covers parse failures.
			IOUtil.closeQuietly(is);
			doc.getDocumentElement().normalize();
			
			// Only the first engine element is read, and missing attributes are saved as empty
			// strings.
			NodeList engineItems = doc.getElementsByTagName("engine");
			if (engineItems.getLength() > 0) {
				Element item = (Element) engineItems.item(0);
				fm.saveSetting("max_loaded_textures_area", item.getAttribute("max_loaded_textures_area"));
				fm.saveSetting("max_loaded_bitmaps_ratio", item.getAttribute("max_loaded_bitmaps_ratio"));
			}
			
			NodeList adsItems = doc.getElementsByTagName("banner_ads");
			if (adsItems.getLength() > 0) {
				Element item = (Element) adsItems.item(0);
				// Any value other than exactly "true", including a missing attribute, yields
				// false.
				showAndHideAds = item.getAttribute("show_and_hide_ads").equals("true");
				adsEnabled = item.getAttribute("ads_enabled").equals("true");
			}
			
			NodeList fileItems = doc.getElementsByTagName("files");
			// Holds every accepted file name, even ones whose download failed, so
			// removeUnusedFiles keeps them.
			ArrayList<String> fileList = new ArrayList<String>();
			if (fileItems.getLength() > 0) {
				Element item = (Element) fileItems.item(0);
				String baseUrl = item.getAttribute("url");
				
				NodeList list = item.getElementsByTagName("file");
				String currentLang = fm.readSetting("language", "en");
				int errors = 0;
				for (int i = 0; i < list.getLength(); ++i) {
					Element fileItem = (Element) list.item(i);
					String pack = fileItem.getAttribute("package");					
					// An empty package attribute applies the entry to every package.
					if (!pack.equals("") && !pack.equals(activity.getPackageName())) {
						continue;
					}
					
					if (fileItem.hasAttribute("lang") && !fileItem.getAttribute("lang").equals(currentLang)) {
						continue;
					}

					// Example: app version "1.4" against min_version "1.5" gives 1004 - 1005 < 0,
					// so the file is skipped.
					if (fileItem.hasAttribute("min_version") && compareVersion(version,  fileItem.getAttribute("min_version")) < 0) {
						continue;
					}
					
					if (fileItem.hasAttribute("max_version") && compareVersion(version,  fileItem.getAttribute("max_version")) > 0) {
						continue;
					}

					String name = fileItem.getAttribute("name");
					String md5 = fileItem.getAttribute("md5");

					// Names are used as local output paths, so absolute names and names containing
					// ".." are rejected.
					if (!isRelativeFileName(name)) {
						L.d(this, "skip file " + name);
						continue;
					}

					fileList.add(name);

					InputStream fis = null;
					OutputStream fos = null;
					try {
						fis = fm.openAssetsInputStream(name);
						// getMD5Checksum consumes and closes the local stream, and fis is then
						// reassigned to the network stream; the expected md5 must be lowercase hex
						// to match.
						if (fis == null || !getMD5Checksum(fis).equals(md5)) {
							L.d(this, "download file " + name);
							// Only spaces are escaped; other characters go into the URL unchanged.
							URL fileUrl = new URL(baseUrl + "/" + name.replace(" ", "%20"));
							URLConnection connection = fileUrl.openConnection();
							connection.setConnectTimeout(30000);
					        connection.setReadTimeout(30000);
							fis = connection.getInputStream();
							fos = fm.openOutputStream(name);
							byte[] bytes = new byte[1024];
							int read = 0;
							while ((read = fis.read(bytes)) > 0) {
								fos.write(bytes, 0, read);
							}
						}
					} catch (Exception e) {
						// Only one failure message is queued per run, however many files fail.
						if (errors == 0) {
							messagesToShow.add("Failed to download required files! Please try again. Check also if you have free space on your SD card.");
						}
						errors++;
						e.printStackTrace();
						L.error(this, "download exception", e);
					} finally {
						IOUtil.closeQuietly(fis);
						IOUtil.closeQuietly(fos);
					}
				}
			}
			fm.removeUnusedFiles(fileList);
			
			NodeList promoItems = doc.getElementsByTagName("promo");
			if (promoItems.getLength() > 0) {
				Element item = (Element) promoItems.item(0);
				NodeList list = item.getElementsByTagName("game");
				for (int i = 0; i < list.getLength(); ++i) {
					Element g = (Element) list.item(i);
					String packageName = g.getAttribute("package");
					String logo = g.getAttribute("logo");
					String name = g.getAttribute("name");
					String description = g.getTextContent();
					GamePromo gp = new GamePromo(description, logo, packageName, name);
					gamePromos.add(gp);
				}
			}				

			NodeList msgs = doc.getElementsByTagName("msg");
			
			L.d(this, "get msg");
			// With the default -1, any message id of 0 or more is new the first time.
			Integer lastGlobalRemoteMessageId = Integer.valueOf(fm.readSetting("last_remote_message_global_id", "-1"));
			Integer lastGameRemoteMessageId = Integer.valueOf(fm.readSetting("last_remote_message_game_id", "-1"));
			Integer lastGameVersionRemoteMessageId = Integer.valueOf(fm.readSetting("last_remote_message_game_version_id", "-1"));
			
			for (int i = 0; i < msgs.getLength(); ++i) {
				Element msg = (Element) msgs.item(i);
				String message = msg.getTextContent();
				// A non-numeric id throws, ending downloadConfig with false and skipping the later
				// sections.
				Integer id = Integer.valueOf(msg.getAttribute("id"));
				String targetPack = msg.getAttribute("package");
				String v = msg.getAttribute("version");
				boolean show = false;
				// Three scopes, each with its own stored last id: package plus version, package
				// only, and global.
				if (!targetPack.equals("")) {
					if (!targetPack.equals(activity.getPackageName())) {
						continue;
					}
					if (!v.equals("")) {
						// New ids are compared with the value read before the loop, so several new
						// messages in one scope all show; Math.max keeps the stored id the
						// largest. Example: stored 3 with messages 5 and 4 shows both and stores
						// 5.
						if (v.equals(version) && id > lastGameVersionRemoteMessageId) {
							fm.saveSetting("last_remote_message_game_version_id", String.valueOf(Math.max(id, Integer.valueOf(fm.readSetting("last_remote_message_game_version_id", "-1")))));
							show = true;
						}
					} else {
						if (id > lastGameRemoteMessageId) {
							fm.saveSetting("last_remote_message_game_id", String.valueOf(Math.max(id, Integer.valueOf(fm.readSetting("last_remote_message_game_id", "-1")))));
							show = true;
						}
					}
				} else if (id > lastGlobalRemoteMessageId) {
					fm.saveSetting("last_remote_message_global_id", String.valueOf(Math.max(id, Integer.valueOf(fm.readSetting("last_remote_message_global_id", "-1")))));
					show = true;
				}
				if (show) {
					messagesToShow.add(message);
				}
			}
			
			
			//purchases
			NodeList purhcases = doc.getElementsByTagName("purchases");
			if (purhcases.getLength() > 0) {
				// Every purchases element writes the same key, so the last one wins.
				for (int i = 0; i < purhcases.getLength(); ++i) {
					Element e = (Element) purhcases.item(i);
					fm.saveSetting("purchasable_items", e.getTextContent());
				}
			}
			
			//servers
			NodeList servers = doc.getElementsByTagName("server");
			if (servers.getLength() > 0) {
				// Matching server elements each overwrite server_address and min_version, so the
				// last match wins.
				for (int i = 0; i < servers.getLength(); ++i) {
					Element s = (Element) servers.item(i);
					String pack = s.getAttribute("package");					
					if (!pack.equals("") && !pack.equals(activity.getPackageName())) {
						continue;
					}
					String min_version = s.getAttribute("min_version");
					String address = s.getTextContent();
					fm.saveSetting("server_address", address);
					fm.saveSetting("min_version", min_version);
					L.d(this, "server=" + address);
				}
			}
			
			//promocodes
			NodeList promocodes = doc.getElementsByTagName("promocode");
			// Likewise the last matching promocode element is the one saved.
			if (promocodes.getLength() > 0) {
				for (int i = 0; i < promocodes.getLength(); ++i) {
					Element s = (Element) promocodes.item(i);
					String pack = s.getAttribute("package");					
					if (!pack.equals("") && !pack.equals(activity.getPackageName())) {
						continue;
					}
					String promocode = s.getTextContent();
					fm.saveSetting("promocode", promocode);
					L.d(this, "promocode=" + promocode);
				}
			}
			
			//ads
			L.d(this, "showAndHideAds=" + showAndHideAds);
			fm.saveSetting("show_and_hide_ads", String.valueOf(showAndHideAds));
			fm.saveSetting("ads_enabled", String.valueOf(adsEnabled));
			//promo games
			DataOutputStream dos = new DataOutputStream(fm.openOutputStream("games.list"));
			dos.writeInt(gamePromos.size());
			for (int i = 0; i < gamePromos.size(); ++i) {
				GamePromo  gp = gamePromos.get(i);
				dos.writeUTF(gp.getDescription());
				dos.writeUTF(gp.getLogoUrl());
				dos.writeUTF(gp.getPackageName());
				dos.writeUTF(gp.getName());
			}
			
			IOUtil.closeQuietly(dos);
			
			// Reached only when every step succeeded.
			fm.release();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(is);
		}
		return false;
	}

	/**
	 * Rejects a leading slash or backslash, any path the platform treats as absolute, and any ".."
	 * segment split on either separator; "a/../b" is rejected and "img/a b.png" accepted.
	 */
	private static boolean isRelativeFileName(String name) {
		if (name.startsWith("/") || name.startsWith("\\") || new java.io.File(name).isAbsolute()) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the first two parts count, as major * 1000 + minor: "1.2.3" reads as 1002. Appending
	 * ".0" makes v[1] exist for "2". The result is negative, zero or positive as version1 is
	 * lower, equal or higher.
	 */
	private int compareVersion(String version1, String version2) {
		// A missing minor part counts as 0 and a suffix after a part's digits is ignored: "2"
		// reads as 2.0 and "1.5-beta" as 1.5.
		String[] v = (version1 + ".0").split("\\.");
		int version1Number = Integer.valueOf(v[0].replaceAll("\\D.*", "")) * 1000 + Integer.valueOf(v[1].replaceAll("\\D.*", ""));
		v = (version2 + ".0").split("\\.");
		int version2Number = Integer.valueOf(v[0].replaceAll("\\D.*", "")) * 1000 + Integer.valueOf(v[1].replaceAll("\\D.*", ""));
		return version1Number - version2Number;
	}
	
	/**
	 * Reads until end of stream, feeding only the bytes actually read into the digest, and closes
	 * the stream itself.
	 */
	private static byte[] createChecksum(InputStream fis) throws Exception {
		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;
		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);
		fis.close();
		return complete.digest();
	}

	private static String getMD5Checksum(InputStream fis) throws Exception {
		byte[] b = createChecksum(fis);
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 before formatting guarantees three hex digits, and dropping the first
			// leaves two per byte: 0x0a becomes "10a", then "0a".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		L.d(RemoteConfiguration.class, "read md5 " + result);
		return result;
	}

}
