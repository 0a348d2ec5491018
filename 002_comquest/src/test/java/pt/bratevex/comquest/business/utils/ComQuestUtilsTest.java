/*
 * Checks that parameter encoding survives a round trip and that survey types are read back from
 * their single-letter database codes.
 */
package pt.bratevex.comquest.business.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ComQuestUtilsTest {

	@Test
	void encodedParamsDecodeBackWithSeparatorsInValues() throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// The value holds a comma, an equals sign and a space, the characters that would clash
		// with the pair syntax unless encoded.
		values.put("course", "a,b=c d");
		values.put("empty", "");
		values.put("year", "2026");

		String encoded = ComQuestUtils.encodeParams(values, false);
		// The empty entry is left out. Comma and equals are percent-encoded, and the space becomes
		// a plus.
		assertEquals("course=a%2Cb%3Dc+d,year=2026", encoded);

		Map<String, String> decoded = ComQuestUtils.decodeParams(encoded);
		assertEquals(2, decoded.size());
		assertEquals("a,b=c d", decoded.get("course"));
		assertEquals("2026", decoded.get("year"));
		// An empty map with the flag set yields null rather than an empty string.
		assertNull(ComQuestUtils.encodeParams(new LinkedHashMap<String, String>(), true));
	}

	@Test
	void surveyTypeReadsItsDatabaseCodes() {
		// Both a char and a String are accepted.
		assertEquals(SurveyType.COMPOSITE, SurveyType.fromDBRepresentation('C'));
		assertEquals(SurveyType.SINGLE, SurveyType.fromDBRepresentation("S"));
		// Lookup is case-sensitive, so a lowercase code finds no type.
		assertNull(SurveyType.fromDBRepresentation("s"));
	}
}
