/*
 * Two survey kinds, single and composite, each stored in the database as a one-letter code ("S" or
 * "C"). Lookups from that code go through the String and Character equals overloads. The display
 * name and description come from the comquest application messages in the requested language,
 * keyed by the code.
 */
package pt.bratevex.comquest.business.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.utils.Option;
import pt.bratevex.utils.common.StringUtils;

/**
 * Enum of the survey types, to represent a single or composite survey
 */
public enum SurveyType {

  SINGLE,
  COMPOSITE;

  /**
   * Return the state as a map of [BDRepresentation, Name]
   * @param aLanguage
   * @return
   */
  public static Map<String, String> getStateTranslations(String aLanguage) {

    Map<String, String> translations = new HashMap<>();

    translations.put(SINGLE.getBDRepresentation(), SINGLE.getName(aLanguage));
    translations.put(COMPOSITE.getBDRepresentation(), COMPOSITE.getName(aLanguage));

    return translations;
  }

  /**
   * The value must not be null, because it is turned into a String before matching.
   */
  public static SurveyType fromDBRepresentation(Character aValue) {

    return fromDBRepresentation(aValue.toString());
  }

  /**
   * Matching is exact and case-sensitive: "S" gives SINGLE, "C" gives COMPOSITE, and anything
   * else, "s" or null included, gives null.
   */
  public static SurveyType fromDBRepresentation(String aValue) {

    if (SINGLE.equals(aValue)) {

      return SINGLE;
    }
    else if (COMPOSITE.equals(aValue)) {

      return COMPOSITE;
    }

    return null;
  }

  public static List<Option<String>> getStateOptions(String aLanguage) {

	  List<Option<String>> list = new ArrayList<>();

	  list.add(new Option<String>(SINGLE.getBDRepresentation(), SINGLE.getName(aLanguage), SINGLE.getDescription(aLanguage)));
	  list.add(new Option<String>(COMPOSITE.getBDRepresentation(), COMPOSITE.getName(aLanguage), COMPOSITE.getDescription(aLanguage)));

	  return list;
  }

  /**
   * These are overloads, not overrides, of Object.equals: they compare the DB code with a raw
   * value, so SINGLE.equals("S") is true.
   */
  public boolean equals(String aValue) {

    return this.getBDRepresentation().equals(aValue);
  }

  public boolean equals(Character aValue) {

    return this.getBDRepresentation().equals(StringUtils.toStringOrNull(aValue));
  }

  public String getBDRepresentation() {

    switch (this) {

    	case SINGLE:
    		return "S";
    	case COMPOSITE:
    		return "C";
    	default:
    		return null;
    }
  }

  /**
   * Return the character representation of this enum
   * Calls getBDRepresentation() and returns the first char
   * @return
   */
  public Character getBDRepresentationAsCharacter() {

    return this.getBDRepresentation().charAt(0);
  }

  public String getDescription(String aLanguage) {

	// The key is "SurveyType.<code>.description", e.g. "SurveyType.C.description"; a missing
	// message yields null.
	return ComQuestUtils.getComQuestApplicationMessages(aLanguage).get("SurveyType." + this.getBDRepresentation() + ".description");
  }

  public String getName(String aLanguage) {

    return ComQuestUtils.getComQuestApplicationMessages(aLanguage).get("SurveyType." + this.getBDRepresentation());
  }
}
