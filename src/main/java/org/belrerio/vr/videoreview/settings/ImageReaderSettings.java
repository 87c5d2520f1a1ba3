/*
 * Persists the reader providers held by the application's ImageReaderRegistry as entries under a
 * user Preferences node. getInstance creates the single instance lazily. Its constructor registers
 * classpath providers with the default IIORegistry, builds the registry and calls load at once, so
 * stored readers are merged in before any caller gets the instance. save rewrites the node as
 * numbered keys reader0, reader1 and so on, each holding name=class, and load reads them back
 * until the first gap in the numbering.
 */
package org.belrerio.vr.videoreview.settings;

import java.util.Iterator;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

public final class ImageReaderSettings extends PersistentSettings {

	/**
	 * Guarded by the synchronized getInstance, so concurrent first calls still create only one
	 * instance.
	 */
	private static ImageReaderSettings instance;
	private org.belrerio.vr.imageio.ImageReaderRegistry registry;
	
	public static synchronized ImageReaderSettings getInstance() {
		if (instance == null) {
			instance = new ImageReaderSettings();
		}
		return instance;
	}

	private ImageReaderSettings(){
		// Registers providers found on the application classpath with the default IIORegistry
		// before the registry is built and load runs.
		IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();
		registry = new org.belrerio.vr.imageio.ImageReaderRegistry();
		load();
	}
	
	@Override
	public final void save() {
		final String prefKey = "/org/belrerio/vr/resources/prefs/IIO";
		final Preferences prefs = Preferences.userRoot().node(prefKey);
		try {
			// Clearing first drops keys from an earlier save. With three readers stored before and
			// two now, reader2 would otherwise survive and be loaded again. A failure is only
			// printed, and the save goes on.
			prefs.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		int counter = 0;
		final Map spis = registry.getSpis();
		final Iterator it = spis.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry) it.next();
			final ImageReaderSpi spi = (ImageReaderSpi) entry.getValue();
			// Each value is the map key, '=', and the provider's class name, so key "name" with
			// class pkg.ReaderSpi becomes "name=pkg.ReaderSpi".
			final String data = entry.getKey() + "=" + spi.getClass().getName();
			prefs.put("reader" + Integer.toString(counter), data);
			counter++;
		}
	}
	
	@Override
	public final void load() {
		final String prefKey = "/org/belrerio/vr/resources/prefs/IIO";
		final Preferences prefs = Preferences.userRoot().node(prefKey);
		final Map spis = registry.getSpis();
		int counter = 0;
		String currentReader;
		// Reads reader0, reader1 and so on, and stops at the first index that has no value.
		while ((currentReader = prefs.get("reader" + Integer.toString(counter), null)) != null) {
			// Incremented before parsing so that a malformed entry is skipped and not read again
			// forever.
			counter++;
			// The name is the text before the first '=' and the class is everything after it. An
			// entry with no '=' is ignored.
			final int indexOfEquals = currentReader.indexOf("=");
			if (indexOfEquals != -1) {
				final String readerName = currentReader.substring(0, indexOfEquals);
				final String readerClass = currentReader.substring(indexOfEquals + 1);
				ImageReaderSpi readerSpi;
				Class clazz;
				try {
					clazz = Class.forName(readerClass);
					// The class needs an accessible no-argument constructor. Any failure to find,
					// create or cast it is reported on standard error, and only that entry is
					// skipped.
					readerSpi = (ImageReaderSpi) clazz.newInstance();
					// Map.put replaces an entry already stored under the same name, so the stored
					// reader takes its place.
					spis.put(readerName, readerSpi);
				} catch (Exception e) {
					System.err.println("unable to load Preferences reader: " + readerName);
					System.err.println(e.getMessage());
				}
			}
		}
	}

	public final org.belrerio.vr.imageio.ImageReaderRegistry getRegistry() {
		return registry;
	}
	
}
