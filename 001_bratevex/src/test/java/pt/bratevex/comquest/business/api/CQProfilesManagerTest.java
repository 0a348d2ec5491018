/*
 * Checks that ComQuestAPI finds profiles by their id and that the "person" profile turns a target
 * into the names of the persons it covers. The host is started and stopped once in boot, and the
 * tests then work through the registry and the data service. The profile is fetched before any row
 * is inserted. The list test builds two accounts, three target lists and five persons. It then
 * compares a target over the whole account with a target narrowed to one list and filtered by
 * name.
 */
package pt.bratevex.comquest.business.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.objects.FilterParameter;
import pt.bratevex.comquest.business.implementations.comquest.ProfileTargetListPerson;
import pt.bratevex.comquest.model.IComQuestService;
import pt.bratevex.comquest.model.data.Account;
import pt.bratevex.comquest.model.data.AccountProfile;
import pt.bratevex.comquest.model.data.Country;
import pt.bratevex.comquest.model.data.Target;
import pt.bratevex.comquest.model.data.TargetFilter;
import pt.bratevex.comquest.model.data.TargetList;
import pt.bratevex.comquest.model.data.TargetListPerson;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFHost;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.validation.FilterOperation;

/**
 * The profiles bound in the IoC registry, and the target list a profile generates from the
 * database.
 */
class CQProfilesManagerTest {

	/**
	 * Shared by both tests and set once in boot; the list test inserts its own rows through it.
	 */
	static IComQuestService service;
	static IProfile<?> person;

	@BeforeAll
	static void boot() throws Exception {
		// Running the host's start and stop once here is what lets the registry lookup below
		// return the data service.
		DIFHost.start(0).stop();
		service = DIFIoCRegistry.getRegistry().getImplementation(IComQuestService.class);
		// The engine starts (and maps its profiles to the accounts there are) before the rows are made
		person = ComQuestAPI.getProfile("person");
	}

	@Test
	void boundProfileIsFoundByItsId() throws Exception {
		// The profile bound under "person" is the target-list-person implementation.
		assertTrue(person instanceof ProfileTargetListPerson);
		// An id that no profile is bound under gives null, not an exception.
		assertNull(ComQuestAPI.getProfile("nobody"));
	}

	/**
	 * Keeps the order of the rows that generateTargetList returns for the target id, so the
	 * assertions below also check ordering.
	 */
	private List<String> names(Target target) throws Exception {
		List<String> names = new ArrayList<String>();
		for (IBeanAttributes row : ComQuestAPI.generateTargetList(target.getId())) {
			names.add(row.getAttributeAsString("name"));
		}
		return names;
	}

	@Test
	void targetListPersonProfileListsThePersonsOfItsTargetThatPassItsFilter() throws Exception {
		// A second account holds a list with Eva, to show that a target never reaches past its own
		// account.
		Account account = service.getAccountDataSet().insert(new Account().setName("School").setCountry(Country.getInstance(169L)));
		Account other = service.getAccountDataSet().insert(new Account().setName("Elsewhere").setCountry(Country.getInstance(169L)));
		TargetList classA = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Class A"));
		TargetList classB = service.getTargetListDataSet().insert(new TargetList().setAccount(account).setTitle("Class B"));
		TargetList outside = service.getTargetListDataSet().insert(new TargetList().setAccount(other).setTitle("Class C"));
		for (String name : List.of("Carla", "Bruno", "Ana")) {
			service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(classA).setName(name));
		}
		service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(classB).setName("Diana"));
		service.getTargetListPersonDataSet().insert(new TargetListPerson().setTargetList(outside).setName("Eva"));
		AccountProfile profile = service.getAccountProfileDataSet().insert(new AccountProfile().setAccount(account).setProfileClassId("person"));

		// With no internal key the target spans every list of the profile's account: Ana, Bruno
		// and Carla from Class A and Diana from Class B, but not Eva.
		Target wholeAccount = service.getTargetDataSet().insert(new Target().setAccountProfile(profile));
		// The internal key, made of the prefix and Class A's id, narrows the target to that single
		// list.
		Target filtered = service.getTargetDataSet().insert(
				new Target().setAccountProfile(profile).setInternalKey(ProfileTargetListPerson.TARGET_LIST_KEY_PREFIX + classA.getId()));
		// The "personAttributes" filter keeps only persons whose name is not Bruno; the parameter
		// list is stored in its string form.
		service.getTargetFilterDataSet().insert(new TargetFilter().setTarget(filtered).setFilterClassId("personAttributes").setParameterList(
				FilterParameter.parameterListToString(List.of(new FilterParameter("name", "Name", FilterOperation.NOT_EQUALS, "Bruno", 1)))));

		// Class A's persons were inserted as Carla, Bruno, Ana, yet the result is expected in name
		// order.
		assertEquals(List.of("Ana", "Bruno", "Carla", "Diana"), names(wholeAccount));
		// Class A without Bruno: its three persons minus the one the filter rejects.
		assertEquals(List.of("Ana", "Carla"), names(filtered));
	}
}
