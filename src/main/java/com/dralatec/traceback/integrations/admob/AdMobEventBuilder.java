/*
 * Turns AdMob ad objects, click URLs and placements into JSON events for the connector's agent.
 * buildAdJson and extractAdJson pull a key/value payload out of an ad object's fields by
 * reflection. handleClick sorts a click URL into one of three event kinds, or sends nothing, and
 * sends an event that buildEventData assembles from the ad JSON plus mediation and ad-info blocks.
 * scanFieldsForId reads a string from an ad object's fields into the connector's siv once, and
 * AdListenerProxy forwards the app's listener callbacks while reporting left-application events.
 * Every string literal comes from decodeString, which needs the static initializer to have filled
 * its table first.
 */
package com.dralatec.traceback.integrations.admob;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.Advertising.AdType;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AdMobEventBuilder extends ConnectorAdListener {
	/**
	 * Static counters that many methods advance by fixed steps modulo 128; their parity picks
	 * between paired branches in several methods.
	 */
	private static int rotatingIndex = 1;
	private static int savedIndex;
	/**
	 * Hashes of ads seen through recordAdClick with isCache set.
	 */
	final Set<String> seenAdHashes;
	Map<String, JSONObject> adEventCache;
	
	AdMobEventBuilder(AdMobConnector connector) {
		super(connector);
		seenAdHashes = new HashSet<String>();
		adEventCache = new HashMap<String, JSONObject>();
	}

	/**
	 * Returns null for null input or when no usable destination is present; a JSONException is
	 * logged and the partly built object is still returned.
	 */
	protected final JSONObject buildInstallEvent(JSONObject data) {
		if (data == null) {
			int i = rotatingIndex + 1;
			savedIndex = i % 128;
			return null;
		}
		
		JSONObject built = new JSONObject();
		try {
			String destinationUrl = null;
			
			// An ad package takes priority: the package becomes the advertiser id of type
			// PACKAGE_NAME and no URL fields are read.
			if (data.has(EVENT_KEY_AD_PACKAGE)) {
				built.put(EVENT_KEY_ADVERTISER_ID, data.getString(EVENT_KEY_AD_PACKAGE));
				built.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
				
				int i = rotatingIndex + 87;
				savedIndex = i % 128;
				return built; // return if we only have a package name
			}
			
			// get minimum url data for the install event
			if (data.has(decodeString('\u142e', 0, 14).intern())) {
				// Counter parity selects which key and excluded substring are used; a URL
				// containing the excluded substring yields no event at all.
				int i = savedIndex + 85;
				rotatingIndex = i % 128;
				if (i % 2 == 0) {
					destinationUrl = data.getString(decodeString('\u142e', 0, 86).intern());
					if (destinationUrl.contains(decodeString('\0', 66, 66).intern())) {
						return null;
					}
				} else {
					destinationUrl = data.getString(decodeString('\u142e', 0, 14).intern());
					if (destinationUrl.contains(decodeString('\0', 14, 7).intern())) {
						return null;
					}
				}
				
				built.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
				
				// add the value of the query parameter, if the url has one
				built.put(EVENT_KEY_FINAL_URL, extractQueryValue(destinationUrl));
				
				int j = rotatingIndex + 67;
				savedIndex = j % 128;
			} else if (data.has(decodeString('\0', 21, 17).intern())) {
				int i = savedIndex + 75;
				rotatingIndex = i % 128;
				if (i % 2 == 0) {
					destinationUrl = data.getString(decodeString('\0', 108, 38).intern());
					if (destinationUrl.contains(decodeString('\0', 48, 68).intern())) {
						return null;
					}
				} else {
					destinationUrl = data.getString(decodeString('\0', 21, 17).intern());
					if (destinationUrl.contains(decodeString('\0', 38, 27).intern())) {
						return null;
					}
				}
				
				built.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
			} else {
				return null;
			}
		} catch (JSONException e) {
			LogUtils.LogError(decodeString('\u5e53', 65, 22).intern(), decodeString('\0', 87, 40).intern());
		}
		
		return built;
	}

	/**
	 * UrlQuerySanitizer parses the query string, and a named parameter's value is returned only
	 * when the sanitizer reports it present; any parsing exception gives null.
	 */
	private static String extractQueryValue(String url) {
		try {
			UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
			if (sanitizer.hasParameter(decodeString('\0', 127, 5).intern())) {
				int i = rotatingIndex + 11;
				savedIndex = i % 128;
				String paramName = (i % 2 != 0 ? decodeString('\0', 89, 5) : decodeString('\0', 127, 5)).intern();
				String value = sanitizer.getValue(paramName);
				int j = savedIndex + 1;
				rotatingIndex = j % 128;
				return value;
			}
			return null;
		} catch (Exception e) {
			// a url that can't be parsed has no value
		}
		
		return null;
	}

	/**
	 * With isCache set, the ad's hash is recorded in seenAdHashes before the click is handled the
	 * same way as an uncached one.
	 */
	final void recordAdClick(JSONObject ad, AdType adType, String placement, JSONObject mediationInfo, JSONObject clickData, boolean isCache) {
		if (isCache) {
			int i = savedIndex + 15;
			rotatingIndex = i % 128;
			seenAdHashes.add(ad.optString(EVENT_KEY_AD_HASH));
			if (i % 2 == 0) {
				((AdMobEventBuilder) null).hashCode();
			}
		}
		
		handleClick(ad, adType, placement, mediationInfo, clickData);
		
		int i = savedIndex + 113;
		rotatingIndex = i % 128;
	}

	final void handleClick(JSONObject adData, AdType adType, String placement, JSONObject mediationInfo, JSONObject clickData) {
		// optString gives an empty string when the key is missing, so the prefix checks below
		// simply fail rather than throw.
		final String clickUrl = adData.optString(EVENT_KEY_CLICK_URL);
		
		String decodedUrl = clickUrl;
		try {
			// Some prefixes are tested on the URL-decoded form; if decoding throws, decodedUrl
			// keeps the raw URL.
			decodedUrl = URLDecoder.decode(clickUrl, decodeString('\u9733', 132, 4).intern());
		} catch (Exception ignored) {
		}
		
		// Three outcomes follow: URLs matching the first prefix or any of the six raw or decoded
		// prefixes are internal clicks sent at the end of the method; the remaining prefixes pick
		// EVENT_I_CLICKED, EVENT_CLICK_EXTRA, no event, or EVENT_AD_CLICKED as the fallback.
		if (!clickUrl.startsWith(decodeString('\0', 136, 39).intern())) {
			int n = rotatingIndex + 123;
			savedIndex = n % 128;
			if (clickUrl.startsWith(decodeString('\u7f51', 175, 38).intern()) || clickUrl.startsWith(decodeString('\0', 213, 34).intern()) || clickUrl.startsWith(decodeString('\0', 247, 35).intern())) {
				// reported as an internal click below
			} else if (decodedUrl.startsWith(decodeString('\0', 282, 102).intern()) || decodedUrl.startsWith(decodeString('\0', 384, 101).intern()) || decodedUrl.startsWith(decodeString('\0', 485, 81).intern())) {
				// reported as an internal click below
			} else {
				int i = rotatingIndex + 77;
				savedIndex = i % 128;
				int j = i % 2;
				if (clickUrl.startsWith(decodeString('\0', 566, 47).intern()) || clickUrl.startsWith(decodeString('\u75e9', 613, 48).intern())) {
					sendEvent(EVENT_I_CLICKED, buildEventData(adData, adType, placement, mediationInfo));
					return;
				}
				if (clickUrl.startsWith(decodeString('\u8a98', 661, 33).intern())) {
					sendEvent(EVENT_CLICK_EXTRA, buildEventData(adData, adType, placement, mediationInfo));
					return;
				}
				// A URL that lacks this prefix but starts with the next one is dropped without
				// sending anything.
				if (!clickUrl.startsWith(decodeString('\u062e', 694, 32).intern())) {
					int m = rotatingIndex + 5;
					savedIndex = m % 128;
					if (clickUrl.startsWith(decodeString('\uc6cd', 726, 28).intern())) {
						return;
					}
				}
				// Non-null click data is passed to copyJSONEntries with adData first, the same
				// position eventData takes in buildEventData, before the ad-clicked event is
				// built.
				if ((clickData != null ? 61 : 36) != 36) {
					getAgent().copyJSONEntries(adData, clickData);
				}
				sendEvent(EVENT_AD_CLICKED, buildEventData(adData, adType, placement, mediationInfo));
				return;
			}
		}
		
		sendEvent(EVENT_I_CLICKED, buildEventData(adData, adType, placement, mediationInfo));
	}

	/**
	 * Starts from a copy of the ad JSON, merges the extra object, then adds a mediation block and
	 * an ad-info block chosen by classifyDestination.
	 */
	protected final JSONObject buildEventData(JSONObject adData, AdType adType, String placement, JSONObject clickData) {
		JSONObject eventData = getAgent().copyJSONObject(adData);
		
		if (clickData != null) {
			int i = savedIndex + 107;
			rotatingIndex = i % 128;
			if (i % 2 == 0) {
				getAgent().copyJSONEntries(eventData, clickData);
				int x = 63 / 0;
			} else {
				getAgent().copyJSONEntries(eventData, clickData);
			}
		}
		
		// classifyDestination returns one of three tags; with the first tag no mediation block is
		// added.
		String intg = classifyDestination(placement);
		if (!intg.equals(decodeString('\0', 754, 3).intern())) {
			getAgent().copyJSONEntries(eventData, buildMediationInfo(intg, placement, adType));
			// For the second tag with a non-empty extra object, the ad-info block is tagged with
			// the first tag instead, while the mediation block keeps the second.
			if (intg.equals(decodeString('\u2d64', 757, 3).intern()) && (clickData != null ? 46 : 28) == 46) {
				int i = savedIndex + 111;
				rotatingIndex = i % 128;
				if (i % 2 == 0) {
					int x = 6 / 0;
					if (clickData.length() != 0) {
						intg = decodeString('\0', 754, 3).intern();
					}
				} else {
					if ((clickData.length() != 0 ? 1 : 0) == 1) {
						intg = decodeString('\0', 754, 3).intern();
					}
				}
			}
		}
		
		getAgent().copyJSONEntries(eventData, buildAdInfo(adType, placement, intg));
		
		return eventData;
	}

	/**
	 * Wraps an ad-info block under EVENT_KEY_MEDIATION, renaming its integration entry to
	 * EVENT_KEY_INTG so it does not clash with the top-level integration entry that buildAdInfo
	 * adds later.
	 */
	private JSONObject buildMediationInfo(String type, String placement, AdType adType) {
		JSONObject mediation = new JSONObject();
		JSONObject adInfo = buildAdInfo(adType, placement, type);
		
		try {
			adInfo.put(EVENT_KEY_INTG, adInfo.remove(EVENT_KEY_INTEGRATION));
			mediation.put(EVENT_KEY_MEDIATION, adInfo);
			int i = rotatingIndex + 53;
			savedIndex = i % 128;
		} catch (JSONException e) {
			LogUtils.LogError(decodeString('\u5e53', 65, 22).intern(), decodeString('\ufe8f', 760, 29).intern(), e);
		}
		
		return mediation;
	}

	private JSONObject buildAdInfo(AdType adType, String placement, String intgType) {
		JSONObject adInfo = new JSONObject();
		try {
			// A null package name, or a null ad type further down, leaves that key out, because
			// JSONObject.put with a null value removes the key.
			String packageName = extractPackageName(placement);
			adInfo.put(decodeString('\uca40', 789, 6).intern(), packageName);
			
			// The placement is stored separately only when it is more than the package name
			// itself.
			if (packageName != null && !packageName.equals(placement)) {
				int i = rotatingIndex + 105;
				savedIndex = i % 128;
				adInfo.put(decodeString('\u497f', 795, 7).intern(), placement);
			}
			
			Integer adTypeValue = null;
			if (adType != null) {
				int i = savedIndex + 123;
				rotatingIndex = i % 128;
				adTypeValue = adType.getValue();
			}
			adInfo.put(EVENT_KEY_AD_TYPE, adTypeValue);
			adInfo.put(EVENT_KEY_INTEGRATION, intgType);
			adInfo.put(EVENT_KEY_IV, decodeString('\0', 802, 6).intern());
			// siv is whatever scanFieldsForId stored on the connector; it may still be null here,
			// which leaves the key out.
			adInfo.put(EVENT_KEY_SIV, ((AdMobConnector) getConnector()).getSiv()); // this connector's siv
			
			int i = rotatingIndex + 89;
			savedIndex = i % 128;
		} catch (JSONException e) {
			LogUtils.LogError(decodeString('\u5e53', 65, 22).intern(), decodeString('\ud922', 808, 27).intern() + e.getLocalizedMessage());
		}
		
		return adInfo;
	}

	/**
	 * Empty or null placements fall to the third tag; a placement starting with the first prefix
	 * gets the first tag, and one not starting with the second prefix gets the second tag.
	 */
	private static String classifyDestination(String placement) {
		int i = savedIndex + 3;
		rotatingIndex = i % 128;
		if (!TextUtils.isEmpty(placement)) {
			if (placement.startsWith(decodeString('\u9ccd', 835, 13).intern())) {
				int j = rotatingIndex + 1;
				savedIndex = j % 128;
				return decodeString('\0', 754, 3).intern();
			}
			if (!placement.startsWith(decodeString('\uf3a3', 848, 3).intern())) {
				return decodeString('\u2d64', 757, 3).intern();
			}
		}
		return decodeString('\u8fbf', 851, 5).intern();
	}

	/**
	 * True exactly when one of the two package patterns fully matches the URL.
	 */
	static boolean isPackageUrl(String url) {
		int i = savedIndex + 61;
		rotatingIndex = i % 128;
		if (extractPackageName(url) != null) {
			return true;
		}
		int j = rotatingIndex + 119;
		savedIndex = j % 128;
		return false;
	}

	/**
	 * Each pattern must match the whole URL, since matches() is used, and its first capture group
	 * is returned; the first pattern wins when both would match, and both are compiled again on
	 * every call.
	 */
	private static String extractPackageName(String url) {
		int i = savedIndex + 49;
		rotatingIndex = i % 128;
		if (url == null) {
			return null;
		}
		String packageRegex1 = decodeString('\uc1c1', 856, 30).intern();
		Pattern pattern = Pattern.compile(packageRegex1);
		Matcher matcher = pattern.matcher(url);
		if (matcher.matches()) {
			int j = rotatingIndex + 95;
			savedIndex = j % 128;
			return matcher.group(1);
		}
		String packageRegex2 = decodeString('\0', 886, 10).intern();
		Pattern pattern2 = Pattern.compile(packageRegex2);
		Matcher matcher2 = pattern2.matcher(url);
		if (matcher2.matches()) {
			return matcher2.group(1);
		}
		return null;
	}

	/**
	 * Returns null for a null object, and also when no entries or package name could be extracted.
	 */
	final JSONObject buildAdJson(Object obj) {
		if (obj == null) {
			return null;
		}
		
		JSONObject adJson = new JSONObject();
			
		// get the ad payload
		String adJsonStr = getAgent().getFirstString(obj, decodeString('\ua5da', 896, 25).intern());
		if (TextUtils.isEmpty(adJsonStr)) {
			adJsonStr = getAgent().getFirstString(obj, decodeString('\0', 921, 17).intern());
		}
		if (TextUtils.isEmpty(adJsonStr)) {
			adJsonStr = getAgent().getFirstString(obj, decodeString('\0', 938, 28).intern());
		}
		
		String rawClickUrl = null;
		// A payload starting with '{' is not parsed, so it produces no entries; with no package
		// name found either, the method then returns null.
		if (!TextUtils.isEmpty(adJsonStr) && adJsonStr.charAt(0) != '{') {
			String[] parts = adJsonStr.split(decodeString('\u6021', 966, 1).intern());
			int i = rotatingIndex + 29;
			savedIndex = i % 128;
			
			for (int i1 = 0; i1 < parts.length; i1++) {
				String part = parts[i1];
				try {
					// A part that fails to decode is reported to the agent and then parsed in its
					// raw form.
					part = URLDecoder.decode(parts[i1], decodeString('\ub910', 967, 5).intern());
					int i2 = rotatingIndex + 87;
					savedIndex = i2 % 128;
				} catch (Exception e) {
					getAgent().sendErrorForIntegration(decodeString('\u5e53', 65, 22).intern(), decodeString('\0', 972, 28).intern(), decodeString('\ub4fe', 1000, 5).intern(), e);
				}
				
				try {
					String first = part;
					String[] firstArgs = first.split(decodeString('\ucbb6', 1005, 1).intern());
					
					// Only parts whose first token starts with a known prefix become entries; the
					// value is everything after the first separator, so separators inside the
					// value survive.
					if (isKnownAdPrefix(firstArgs[0])) {
						String key = decodeString('\u8a84', 1006, 5).intern() + firstArgs[0].replace(decodeString('\0', 1011, 1).intern(), "");
						String val = first.substring(first.indexOf(decodeString('\ucbb6', 1005, 1).intern()) + 1);
						
						adJson.put(key, val);
						
						// the package name is only looked up until one is found
						if (rawClickUrl == null) {
							int i3 = savedIndex + 59;
							rotatingIndex = i3 % 128;
							if (key.startsWith(decodeString('\ue08c', 1012, 13).intern())) {
								int i4 = rotatingIndex + 117;
								savedIndex = i4 % 128;
								if (i4 % 2 == 0) {
									rawClickUrl = getAgent().extractPackageNameFromString(val);
									if (rawClickUrl != null) {
										continue;
									}
								} else {
									rawClickUrl = getAgent().extractPackageNameFromString(val);
									int x = 11 / 0;
								}
								// When the matched value gives no package name, another string
								// read from the object is tried instead.
								rawClickUrl = getAgent().extractPackageNameFromString(getAgent().getFirstString(obj, decodeString('\0', 1025, 11).intern()));
							}
						}
					}
				} catch (Exception e) {
					getAgent().sendErrorForIntegration(decodeString('\u5e53', 65, 22).intern(), decodeString('\u8f95', 1036, 26).intern(), decodeString('\ub4fe', 1000, 5).intern(), e);
				}
			}
		}
		
		try {
			// A null package name here leaves the key absent, which feeds into the emptiness check
			// below.
			adJson.put(EVENT_KEY_AD_PACKAGE, rawClickUrl);
		} catch (JSONException e) {
			LogUtils.LogError(decodeString('\u5e53', 65, 22).intern(), decodeString('\u32b2', 1062, 35).intern() + e.getLocalizedMessage());
		}
		
		if (adJson.length() > 0) {
			return adJson;
		}
		
		int i5 = savedIndex + 83;
		rotatingIndex = i5 % 128;
		if (i5 % 2 == 0) {
			int x = 27 / 0;
		}
		return null;
	}

	/**
	 * True when the token starts with any entry of knownAdPrefixes; entries are checked in list
	 * order.
	 */
	private static boolean isKnownAdPrefix(String firstPart) {
		int i = rotatingIndex + 95;
		savedIndex = i % 128;
		for (String key : knownAdPrefixes) {
			if ((firstPart.startsWith(key) ? '0' : '8') == '0') {
				return true;
			}
			int j = rotatingIndex + 39;
			savedIndex = j % 128;
		}
		return false;
	}
	
	/**
	 * Six prefixes filled in by the static initializer after the decoder table is ready.
	 */
	private static final List<String> knownAdPrefixes;

	/**
	 * Does nothing once the connector already holds a siv or when there is no object, so the field
	 * scan runs at most until a value is found.
	 */
	final void scanFieldsForId(Object obj) {
		if (((AdMobConnector) getConnector()).getSiv() != null) {
			return;
		}
		
		if (obj == null) {
			return;
		}
		
		Field[] fields;
		int count;
		int start;

		int i2 = savedIndex + 85;
		rotatingIndex = i2 % 128;
		if (i2 % 2 == 0) {
			fields = obj.getClass().getDeclaredFields();
			count = fields.length;
			start = 1;
		} else {
			fields = obj.getClass().getDeclaredFields();
			count = fields.length;
			start = 0;
		}
		
		// First pass: only declared fields whose type name contains a given substring are read,
		// and the first non-null string ends the scan.
		for (int i4 = start; i4 < count; i4++) {
			Field field = fields[i4];
			
			if (field.getType().getName().contains(decodeString('\0', 1097, 17).intern())) {
				int i1 = savedIndex + 101;
				rotatingIndex = i1 % 128;
				if (i1 % 2 == 0) {
					((AdMobConnector) getConnector()).setSiv(readFieldString(field, obj));
					((AdMobConnector) getConnector()).getSiv();
					int x = 94 / 0;
				} else {
					((AdMobConnector) getConnector()).setSiv(readFieldString(field, obj));
					if (((AdMobConnector) getConnector()).getSiv() == null) {
						continue;
					}
				}
				
				i1 = savedIndex + 101;
				rotatingIndex = i1 % 128;
				return;
			}
		}
		
		int count2 = fields.length;
		int p = savedIndex + 17;
		rotatingIndex = p % 128;
		
		// Second pass: every declared field is read in order until one yields a non-null string;
		// setSiv is also called with the null results, which keeps siv null until a hit.
		for (int i5 = 0; i5 < count2; i5++) {
			int q = savedIndex + 119;
			rotatingIndex = q % 128;
			Field field2 = fields[i5];
			
			((AdMobConnector) getConnector()).setSiv(readFieldString(field2, obj));
			if (((AdMobConnector) getConnector()).getSiv() != null) {
				return;
			}
		}
	}

	/**
	 * Field names that extractAdJson's search skips; Arrays.asList gives a fixed-size list.
	 */
	static List<String> getIgnoredFieldNames() {
		int k = rotatingIndex + 81;
		savedIndex = k % 128;
		
		List<String> list = Arrays.asList(
			decodeString('\u4061', 1114, 11).intern(),
			decodeString('\0', 1125, 5).intern()
		);
		
		int i = savedIndex + 33;
		rotatingIndex = i % 128;
		return list;
	}

	/**
	 * Reads the field's value on obj and takes the first string at a fixed path inside it; a null
	 * value or an IllegalAccessException gives null.
	 */
	private String readFieldString(Field field, Object obj) {
		int i1 = savedIndex + 55;
		rotatingIndex = i1 % 128;
		if ((i1 % 2 == 0 ? 26 : 23) != 26) {
			field.setAccessible(true);
		} else {
			field.setAccessible(false);
		}
		
		try {
			Object innerObj = field.get(obj);
			if (innerObj != null) {
				return getAgent().getFirstString(
					innerObj,
					decodeString('\u70e8', 1130, 10).intern()
				);
			}
		} catch (IllegalAccessException ignored) {
		}
		int i = rotatingIndex + 77;
		savedIndex = i % 128;
		if (i % 2 != 0) {
			((AdMobEventBuilder) null).hashCode();
		}
		return null;
	}

	/**
	 * Searches obj's fields, skipping the ignored names, with a limit of 7, for a value that
	 * buildAdJson can turn into JSON, then runs buildAdJson on that value again to return its
	 * result.
	 */
	final JSONObject extractAdJson(Object obj) {
		ObjectFieldChecker checkFn = new ObjectFieldChecker() {
			@Override
			public final boolean check(ObjectField field) {
				return buildAdJson(field.getValue()) != null;
			}
		};
		FieldGetter getter = new FieldGetter() {
			@Override
			public final Field[] get(Object subject) {
				// Fields are listed through the agent with its flag set to true rather than by
				// getDeclaredFields, so the search can see more than scanFieldsForId does.
				return getAgent().getFields(subject, true);
			}
		};
		
		ObjectField adField = getAgent().getObjectField(
			obj,
				checkFn,
				getter,
				getIgnoredFieldNames(),
				7
		);
		if ((adField != null ? (char) 30 : (char) 'a') != 30) {
			return null;
		}
		int i = savedIndex + 63;
		rotatingIndex = i % 128;
		JSONObject adJson = buildAdJson(adField.getValue());
		if (i % 2 == 0) {
			int k = 90 / 0;
		}
		return adJson;
	}
	
	/**
	 * Holds the ad's web view, JSON, placement and type alongside the app's own listener; every
	 * callback is forwarded to that listener when it is non-null.
	 */
	final class AdListenerProxy extends AdListener {
		WebView webView;
		JSONObject adJson;
		private AdListener listener;
		String placement;
		AdType adType;
		/**
		 * Set only by onAdLoaded; the constructor starts it false.
		 */
		boolean loaded;
		
		AdListenerProxy(WebView webView, JSONObject adJson, AdListener listener, String placement, AdType adType) {
			this.webView = webView;
			this.adJson = adJson;
			this.listener = listener;
			this.placement = placement;
			this.adType = adType;
			this.loaded = false;
		}
		
		final AdListener getListener() {
			return listener;
		}
		
		@Override
		public final void onAdClicked() {
			if (listener != null) {
				listener.onAdClicked();
			}
		}
		
		@Override
		public final void onAdImpression() {
			if (listener != null) {
				listener.onAdImpression();
			}
		}
		
		@Override
		public final void onAdClosed() {
			if (listener != null) {
				listener.onAdClosed();
			}
		}
		
		@Override
		public final void onAdFailedToLoad(int errorCode) {
			if (listener != null) {
				listener.onAdFailedToLoad(errorCode);
			}
		}
		
		@Override
		public final void onAdLeftApplication() {
			// The left-application callback is reported before the app's listener hears about it.
			onCallbackReceived(new LeftApplicationCallback(this));
			if (listener != null) {
				listener.onAdLeftApplication();
			}
		}
		
		@Override
		public final void onAdOpened() {
			if (listener != null) {
				listener.onAdOpened();
			}
		}
		
		@Override
		public final void onAdLoaded() {
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded();
			}
		}
	}

	private static char[] decoderTable;
	private static long decoderKey;

	/**
	 * Each output char is the table entry at offset plus index, XORed with index times decoderKey
	 * and with the seed; counter parity decides whether index 0 is filled or left as char zero.
	 */
	private static String decodeString(char seed, int offset, int len) {
		int k = savedIndex + 113;
		rotatingIndex = k % 128;
		int startChar;
		char[] out;
		int i = k % 2;
		if ((i == 0 ? (char) 3 : '%') == '%') {
			out = new char[len];
			startChar = 0;
		}
		else {
			out = new char[len];
			startChar = 1;
		}
		for (int i2 = startChar; i2 < len; i2++) {
			out[i2] = (char) (decoderTable[(offset + i2)] ^ i2 * decoderKey ^ seed);
		}
		k = savedIndex + 5;
		rotatingIndex = k % 128;
		i = k % 2;
		return new String(out);
	}

	/**
	 * Builds the character table and key read by decodeString; any failure is rethrown unchecked,
	 * so it surfaces from the class's static initializer.
	 */
	static void initDecoderTable() {
		try {
			char[] lookup = new char[1212];
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(lookup, 0, 1212);
			decoderTable = lookup;
			decoderKey = -3000535534035673478L;
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The unchecked generic cast lets a checked throwable leave a method that declares nothing,
	 * and the RuntimeException return type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// Must run before any decodeString call, including those that build knownAdPrefixes just
		// below.
		initDecoderTable();
		
		knownAdPrefixes = Arrays.asList(
			decodeString('\0', 1140, 12).intern(), decodeString('\uf19e', 1152, 11).intern(),
			decodeString('\u4180', 1163, 10).intern(), decodeString('\0', 1173, 11).intern(), decodeString('\0', 1184, 19).intern(),
			decodeString('\ua65c', 1203, 9).intern()
		);
		
		int i = rotatingIndex + 101;
		savedIndex = i % 128;
	}
}
