/*
 * Keeps one shared handler instance per handler type, created lazily by static getters, so the
 * whole app reuses the same handlers. Handlers that depend on a single id (a postcard, order,
 * chosen photo or country) live in one static field each, and that field is replaced when a
 * different id is requested. Handlers that can exist for several ids at once live in a
 * synchronized map keyed by class name and id. Many getters also register one shared download
 * listener, which passes finished downloads back to the BaseObject that requested them.
 * AppIsClosed ends every handler, unregisters the listener and empties all caches, so the next
 * getter call starts fresh.
 */
package com.elrerel.fotovankeulen.mainClasses;

import com.elrerel.defaultClasses.BaseHandler;
import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.download.Download;
import com.elrerel.download.DownloadHandler;
import com.elrerel.download.DownloadListener;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartAfleveradresHandler;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartFotoHandler;
import com.elrerel.fotovankeulen.handlers.AnsichtKaartHandler;
import com.elrerel.fotovankeulen.handlers.BankHandler;
import com.elrerel.fotovankeulen.handlers.BestellingHandler;
import com.elrerel.fotovankeulen.handlers.EnvelopHandler;
import com.elrerel.fotovankeulen.handlers.FormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFormaatHandler;
import com.elrerel.fotovankeulen.handlers.GekozenFotoHandler;
import com.elrerel.fotovankeulen.handlers.LandHandler;
import com.elrerel.fotovankeulen.handlers.OntwerpFotoVlakHandler;
import com.elrerel.fotovankeulen.handlers.OntwerpHandler;
import com.elrerel.fotovankeulen.handlers.ReclameHandler;
import com.elrerel.fotovankeulen.handlers.StaffelHandler;
import com.elrerel.fotovankeulen.handlers.TekstenHandler;
import com.elrerel.fotovankeulen.handlers.VertalingenHandler;
import com.elrerel.fotovankeulen.handlers.VerzendkostenHandler;
import com.elrerel.fotovankeulen.handlers.VestigingenHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieAfwerkingHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieFormaatHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieMateriaalHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOphangsysteemHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieOptieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductAfbeeldingHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductInformatieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelFotoPositieHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieRegelHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieUitvoeringHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Used only through static methods and static state, so every caller in the process sees the same
 * handler instances.
 */
public class SnappicFactory {
	
	/**
	 * Each field holds at most one instance; for the id-based handlers that instance belongs to
	 * the id it was last requested with.
	 */
	private static AnsichtKaartAfleveradresHandler ansichtKaartAfleveradresHandler = null;
	private static AnsichtKaartFotoHandler ansichtKaartFotoHandler = null;
	private static AnsichtKaartHandler ansichtKaartHandler = null;
	private static BankHandler bankHandler = null;
	private static BestellingHandler bestellingHandler = null;
	private static EnvelopHandler envelopHandler = null;
	private static FormaatHandler formaatHandler = null;
	private static GekozenFormaatHandler gekozenFormaatHandler = null;
	private static GekozenFotoHandler gekozenFotoHandler = null;
	private static LandHandler landHandler = null;
	private static ReclameHandler reclameHandler = null;
	private static StaffelHandler staffelHandler = null;
	private static TekstenHandler tekstenHandler = null;
	private static VertalingenHandler vertalingenHandler = null;
	private static VerzendkostenHandler verzendkostenHandler = null;
	private static VestigingenHandler vestigingenHandler = null;
	
	private static OntwerpHandler ontwerpHandler = null;
	
	private static WanddecoratieAfwerkingHandler wanddecoratieAfwerkingHandler = null;
	private static WanddecoratieMateriaalHandler wanddecoratieMateriaalHandler = null;
	private static WanddecoratieOphangsysteemHandler wanddecoratieOphangsysteemHandler = null;
	private static WanddecoratieOptieHandler wanddecoratieOptieHandler = null;
	private static WanddecoratieProductHandler wanddecoratieProductHandler = null;
	
	
	/**
	 * Guards against adding the same listener twice; AppIsClosed resets it so that a later getter
	 * call registers the listener again.
	 */
	private static boolean listenerSet = false;
	/**
	 * Stateless listener shared by all handlers; only fileDownloaded does work, and the other
	 * callbacks are empty.
	 */
	private static DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void fileRegisterdToBeDownloaded(Download download) {}

		@Override
		public void downloadProgress(Download download, int downloaded) {}

		@Override
		public boolean fileDownloaded(Download download) {
			// A download with no requesting instance cannot be routed, so it is reported as not
			// handled.
			if (download.getInstance() == null) {
				return false;
			}
			// Only instances of BaseObject itself, a direct subclass or a subclass two levels
			// below it are accepted; for example, a class C extends B extends A extends BaseObject
			// has BaseObject three levels up and is rejected.
			boolean isAllowedToProcess = false;
			// Uses an exact class comparison, not instanceof, which is why each inheritance level
			// is checked separately.
			if (download.getInstance().getClass().equals(BaseObject.class)) {
				isAllowedToProcess = true;
			} else if (download.getInstance().getClass().getSuperclass().equals(BaseObject.class)) {
				isAllowedToProcess = true;
			} else if (download.getInstance().getClass().getSuperclass().getSuperclass() != null 
					   && 
					   download.getInstance().getClass().getSuperclass().getSuperclass().equals(BaseObject.class)) {
				isAllowedToProcess = true;
			}
			
			// The cast is valid because isAllowedToProcess is only true when BaseObject appears at
			// one of the three checked levels.
			if (download.getInstance() != null && isAllowedToProcess) {
				((BaseObject)(download.getInstance())).handleDownloadedFile(download);
			}
			
			// Returns true only when the download was handed to its instance, so the result tells
			// DownloadHandler whether the file was processed.
			return isAllowedToProcess;
		}

		// Left empty, so downloads that were already handled cause no further work here.
		@Override
		public void fileDownloadedButAlreadyHandled(Download download) {
			
		}
		
		
	};
	
	/**
	 * Order matters here: handlers are told they are ending before their fields are nulled and the
	 * child map is cleared, because after that the instances could no longer be reached to notify
	 * them.
	 */
	public static void AppIsClosed() {
		//Unregister downloadlistener
                terminateInstances();
		// Removes the listener that setDownloadListener added, so finished downloads are no longer
		// routed through this class after closing.
		DownloadHandler.removeDownloadListener(downloadListener);
		// Reset so the next getter that calls setDownloadListener registers the listener again.
		listenerSet = false;
                
                // Nulling each field makes the next getter call build a new instance instead of
                // returning an ended one.
                ansichtKaartAfleveradresHandler = null;
                ansichtKaartFotoHandler = null;
                ansichtKaartHandler = null;
                bestellingHandler = null;
                envelopHandler = null;
                formaatHandler = null;
                gekozenFormaatHandler = null;
                gekozenFotoHandler = null;
                landHandler = null;
                reclameHandler = null;
                staffelHandler = null;
                tekstenHandler = null;
                vertalingenHandler = null;
                verzendkostenHandler = null;
                vestigingenHandler = null;
                bankHandler = null;
                ontwerpHandler = null;
                wanddecoratieAfwerkingHandler = null;
                wanddecoratieMateriaalHandler = null;
                wanddecoratieOphangsysteemHandler = null;
                wanddecoratieOptieHandler = null;
                wanddecoratieProductHandler = null;
                
                // Cleared only after terminateInstances has already notified every child handler.
                if (childHandlers != null) {
                    childHandlers.clear();
                }
	}

	/**
	 * Returns the cached handler when its id matches; otherwise the old one is ended and replaced.
	 * Callers still holding the previous reference keep an ended instance.
	 */
	public static AnsichtKaartAfleveradresHandler getAnsichtKaartAfleveradresHandler(int appansichtkaartID) {
		if (ansichtKaartAfleveradresHandler == null) {
			ansichtKaartAfleveradresHandler = new AnsichtKaartAfleveradresHandler(appansichtkaartID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (ansichtKaartAfleveradresHandler.getAppansichtkaartID() != appansichtkaartID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				ansichtKaartAfleveradresHandler.instanceWillBeTerminated();
				// The replacement is built with the new id, so the field always matches the id of
				// the most recent call.
				ansichtKaartAfleveradresHandler = null;
				ansichtKaartAfleveradresHandler = new AnsichtKaartAfleveradresHandler(appansichtkaartID);
			}
		}
		// This id-based getter does not call setDownloadListener, so on its own it does not enable
		// download routing.
		return ansichtKaartAfleveradresHandler;
	}
	public static AnsichtKaartFotoHandler getAnsichtKaartFotoHandler(int appansichtkaartID) {
		if (ansichtKaartFotoHandler == null) {
			ansichtKaartFotoHandler = new AnsichtKaartFotoHandler(appansichtkaartID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (ansichtKaartFotoHandler.getAppansichtkaartID() != appansichtkaartID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				ansichtKaartFotoHandler.instanceWillBeTerminated();
				ansichtKaartFotoHandler = null;
				ansichtKaartFotoHandler = new AnsichtKaartFotoHandler(appansichtkaartID);
			}
		}
		return ansichtKaartFotoHandler;
	}
	/**
	 * Keyed on order id: switching from order 5 to 7 ends the handler for 5, and going back to 5
	 * builds a new one rather than reusing the first.
	 */
	public static AnsichtKaartHandler getAnsichtKaartHandler(int bestellingID) {
		if (ansichtKaartHandler == null) {
			ansichtKaartHandler = new AnsichtKaartHandler(bestellingID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (ansichtKaartHandler.getBestellingID() != bestellingID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				ansichtKaartHandler.instanceWillBeTerminated();
				ansichtKaartHandler = null;
				ansichtKaartHandler = new AnsichtKaartHandler(bestellingID);
			}
		}
		return ansichtKaartHandler;
	}
	/**
	 * Plain lazy singleton with no id; it is created once and kept until AppIsClosed.
	 */
	public static BankHandler getBankHandler() {
		if (bankHandler == null) {
			bankHandler = new BankHandler();
		}
		return bankHandler;
	}
	public static BestellingHandler getBestellingHandler() {
		if (bestellingHandler == null) {
			bestellingHandler = new BestellingHandler();
		}
		return bestellingHandler;
	}
	public static EnvelopHandler getEnvelopHandler() {
		if (envelopHandler == null) {
			envelopHandler = new EnvelopHandler();
		}
		return envelopHandler;
	}
	public static FormaatHandler getFormaatHandler() {
		// Registers the download listener before the handler exists, so downloads started by the
		// constructor can already be routed.
		setDownloadListener();
		if (formaatHandler == null) {
			formaatHandler = new FormaatHandler();
		}
		return formaatHandler;
	}
	/**
	 * Only one chosen-photo id is cached at a time, so alternating between two ids creates a new
	 * handler on every switch.
	 */
	public static GekozenFormaatHandler getGekozenFormaatHandler(int gekozenFotoID) {
		if (gekozenFormaatHandler == null) {
			gekozenFormaatHandler = new GekozenFormaatHandler(gekozenFotoID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (gekozenFormaatHandler.getGekozenFotoID() != gekozenFotoID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				gekozenFormaatHandler.instanceWillBeTerminated();
				gekozenFormaatHandler = null;
				gekozenFormaatHandler = new GekozenFormaatHandler(gekozenFotoID);
			}
		}
		return gekozenFormaatHandler;
	}
	/**
	 * Same replace-on-different-id rule as the other id-based getters, keyed on the order id.
	 */
	public static GekozenFotoHandler getGekozenFotoHandler(int bestellingID) {
		if (gekozenFotoHandler == null) {
			gekozenFotoHandler = new GekozenFotoHandler(bestellingID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (gekozenFotoHandler.getBestellingID() != bestellingID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				gekozenFotoHandler.instanceWillBeTerminated();
				gekozenFotoHandler = null;
				gekozenFotoHandler = new GekozenFotoHandler(bestellingID);
			}
		}
		return gekozenFotoHandler;
	}
	public static LandHandler getLandHandler() {
		setDownloadListener();
		if (landHandler == null) {
			landHandler = new LandHandler();
		}
		return landHandler;
	}

        /**
         * Ontwerp handler is id-independent and is ended and nulled by AppIsClosed like the other
         * singletons.
         */
        public static OntwerpHandler getOntwerpHandler() {
            setDownloadListener();
            if (ontwerpHandler == null) {
                ontwerpHandler = new OntwerpHandler();
            }
            
            return ontwerpHandler;
        }
        
	/**
	 * Unlike the single-field getters, one handler is kept per ontwerpId, so handlers for several
	 * designs can exist side by side.
	 */
	public static OntwerpFotoVlakHandler getOntwerpFotoVlakHandler(int ontwerpId) {
		setDownloadListener();
                // For ontwerpId 3 the key is "OntwerpFotoVlakHandler_3", so different handler
                // classes with the same id never collide.
                String key = getChildHandlerKey(OntwerpFotoVlakHandler.class, ontwerpId);
                // Check and put are two separate map calls, each synchronized on its own; the
                // constructor runs only when the key is absent.
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new OntwerpFotoVlakHandler(ontwerpId));
                }
                
		// The cast holds because only this getter stores entries under a key beginning with this
		// class's simple name.
		return (OntwerpFotoVlakHandler) childHandlers.get(key);
	}
        
	public static ReclameHandler getReclameHandler() {
		setDownloadListener();
		if (reclameHandler == null) {
			reclameHandler = new ReclameHandler();
		}
		return reclameHandler;
	}
	public static TekstenHandler getTekstenHandler() {
		setDownloadListener();
		if (tekstenHandler == null) {
			tekstenHandler = new TekstenHandler();
		}
		return tekstenHandler;
	}
        public static StaffelHandler getStaffelHandler() {
            setDownloadListener();
            if (staffelHandler == null) {
                staffelHandler = new StaffelHandler();
            }
            return staffelHandler;
        }
	public static VertalingenHandler getVertalingenHandler() {
		if (vertalingenHandler == null) {
			vertalingenHandler = new VertalingenHandler();
		}
		return vertalingenHandler;
	}
	/**
	 * Keyed on the country id: asking for a different country ends the cached shipping-cost
	 * handler and builds a new one for that id.
	 */
	public static VerzendkostenHandler getVerzendkostenHandler(int landID) {
		setDownloadListener();
		if (verzendkostenHandler == null) {
			verzendkostenHandler = new VerzendkostenHandler(landID);
		} else {
			// check if the current instance is the correct instance. If not, make a new instance for the requested id
			if (verzendkostenHandler.getLandID() != landID) {
				//don't wait for it to be cleared by the garbagecollector, clear it now
				verzendkostenHandler.instanceWillBeTerminated();
				verzendkostenHandler = null;
				verzendkostenHandler = new VerzendkostenHandler(landID);
			}
		}
		return verzendkostenHandler;
	}
	public static VestigingenHandler getVestigingenHandler() {
		setDownloadListener();
		if (vestigingenHandler == null) {
			vestigingenHandler = new VestigingenHandler();
		}
		return vestigingenHandler;
	}
        
        public static WanddecoratieAfwerkingHandler getWanddecoratieAfwerkingHandler() {
            setDownloadListener();
            if (wanddecoratieAfwerkingHandler == null) {
                wanddecoratieAfwerkingHandler = new WanddecoratieAfwerkingHandler();
            }
            return wanddecoratieAfwerkingHandler;
        }
	
	/**
	 * Entries stay in the map until AppIsClosed, so one handler is kept for every uitvoeringId
	 * ever requested.
	 */
	public static WanddecoratieFormaatHandler getWanddecoratieFormaatHandler(int uitvoeringId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieFormaatHandler.class, uitvoeringId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieFormaatHandler(uitvoeringId));
                }
                
		return (WanddecoratieFormaatHandler) childHandlers.get(key);
	}
        
        public static WanddecoratieMateriaalHandler getWanddecoratieMateriaalHandler() {
            setDownloadListener();
            if (wanddecoratieMateriaalHandler == null) {
                wanddecoratieMateriaalHandler = new WanddecoratieMateriaalHandler();
            }
            return wanddecoratieMateriaalHandler;
        }
        
        public static WanddecoratieOphangsysteemHandler getWanddecoratieOphangsysteemHandler() {
            setDownloadListener();
            if (wanddecoratieOphangsysteemHandler == null) {
                wanddecoratieOphangsysteemHandler = new WanddecoratieOphangsysteemHandler();
            }
            return wanddecoratieOphangsysteemHandler;
        }
        
        public static WanddecoratieOptieHandler getWanddecoratieOptieHandler() {
            setDownloadListener();
            if (wanddecoratieOptieHandler == null) {
                wanddecoratieOptieHandler = new WanddecoratieOptieHandler();
            }
            return wanddecoratieOptieHandler;
        }
        
	/**
	 * Cached per product id in the shared map; a second call with the same id returns the same
	 * instance.
	 */
	public static WanddecoratieProductAfbeeldingHandler getWanddecoratieProductAfbeeldingHandler(int productId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieProductAfbeeldingHandler.class, productId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieProductAfbeeldingHandler(productId));
                }
                
		return (WanddecoratieProductAfbeeldingHandler) childHandlers.get(key);
	}
        
        public static WanddecoratieProductHandler getWanddecoratieProductHandler() {
            setDownloadListener();
            if (wanddecoratieProductHandler == null) {
                wanddecoratieProductHandler = new WanddecoratieProductHandler();
            }
            return wanddecoratieProductHandler;
        }
        
	public static WanddecoratieProductInformatieHandler getWanddecoratieProductInformatieHandler(int productId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieProductInformatieHandler.class, productId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieProductInformatieHandler(productId));
                }
                
		return (WanddecoratieProductInformatieHandler) childHandlers.get(key);
	}
        
	/**
	 * Keyed per order line id; for regelId 8 the key is "WanddecoratieRegelFotoPositieHandler_8".
	 */
	public static WanddecoratieRegelFotoPositieHandler getWanddecoratieRegelFotoPositieHandler(int regelId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieRegelFotoPositieHandler.class, regelId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieRegelFotoPositieHandler(regelId));
                }
                
		return (WanddecoratieRegelFotoPositieHandler) childHandlers.get(key);
	}
        
	/**
	 * Cached per order id in the shared map, so several orders can keep their own handler at once.
	 */
	public static WanddecoratieRegelHandler getWanddecoratieRegelHandler(int bestellingId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieRegelHandler.class, bestellingId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieRegelHandler(bestellingId));
                }
                
		return (WanddecoratieRegelHandler) childHandlers.get(key);
	}
        
	/**
	 * Both this getter and the product-information getter take productId, and the class-name
	 * prefix keeps their keys apart.
	 */
	public static WanddecoratieUitvoeringHandler getWanddecoratieUitvoeringHandler(int productId) {
		setDownloadListener();
                String key = getChildHandlerKey(WanddecoratieUitvoeringHandler.class, productId);
                if (!childHandlers.containsKey(key)) {
                    childHandlers.put(key, new WanddecoratieUitvoeringHandler(productId));
                }
                
		return (WanddecoratieUitvoeringHandler) childHandlers.get(key);
	}
	
        /**
         * Wrapped with Collections.synchronizedMap so single get, put and containsKey calls are
         * synchronized; the initial capacity of 40 only sizes the table.
         */
        private static final Map<String, BaseHandler> childHandlers = Collections.synchronizedMap(new HashMap<String, BaseHandler>(40));
        /**
         * Builds the key as the simple class name followed by "_" and each argument's string
         * value; for WanddecoratieFormaatHandler.class and 12 the result is
         * "WanddecoratieFormaatHandler_12".
         */
        private static String getChildHandlerKey(Class<?> className, Object ... objects) {
            String key = "";
            // With a null class the key starts directly with the arguments, for example "_12".
            if (className != null) {
                key = className.getSimpleName();
            }
            // With no extra arguments the key is just the simple class name.
            if (objects != null) {
                for (Object object : objects) {
                    key += "_" + object;
                }
            }
            
            return key;
        }
        
	/**
	 * Only notifies each handler through instanceWillBeTerminated; it does not null the fields or
	 * empty the map, which AppIsClosed does afterwards.
	 */
	private static void terminateInstances() {
		terminateInstance(ansichtKaartAfleveradresHandler);
		terminateInstance(ansichtKaartFotoHandler);
		terminateInstance(ansichtKaartHandler);
		terminateInstance(bankHandler);
		terminateInstance(bestellingHandler);
		terminateInstance(envelopHandler);
		terminateInstance(formaatHandler);
		terminateInstance(gekozenFormaatHandler);
		terminateInstance(gekozenFotoHandler);
		terminateInstance(landHandler);
		terminateInstance(reclameHandler);
		terminateInstance(staffelHandler);
		terminateInstance(tekstenHandler);
		terminateInstance(vertalingenHandler);
		terminateInstance(verzendkostenHandler);
		terminateInstance(vestigingenHandler);
		terminateInstance(ontwerpHandler);
		
		terminateInstance(wanddecoratieAfwerkingHandler);
		terminateInstance(wanddecoratieMateriaalHandler);
		terminateInstance(wanddecoratieOphangsysteemHandler);
		terminateInstance(wanddecoratieOptieHandler);
		terminateInstance(wanddecoratieProductHandler);
                
                if (childHandlers != null) {
                    // Iterating a synchronizedMap view requires holding the map's lock; otherwise
                    // a concurrent put could break the iteration.
                    synchronized (childHandlers) {
                        for (String s : childHandlers.keySet()) {
                            terminateInstance(childHandlers.get(s));
                        }
                    }
                }
	}
	/**
	 * Called at the start of most getters; the flag limits registration to once until AppIsClosed
	 * resets it.
	 */
	private static void setDownloadListener() {
		if (!listenerSet) {
			listenerSet = true;
			DownloadHandler.addDownloadListener(downloadListener);
		}
	}
	/**
	 * Skips fields that were never created, so ending all handlers works even when only some
	 * getters were used.
	 */
	private static void terminateInstance(BaseHandler handler){
		if (handler != null) {
			handler.instanceWillBeTerminated();
		}
	}
	
	
}
