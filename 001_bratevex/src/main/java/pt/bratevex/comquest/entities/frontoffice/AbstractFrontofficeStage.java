package pt.bratevex.comquest.entities.frontoffice;

import pt.bratevex.comquest.entities.AbstractComQuestStage;
import pt.bratevex.dif.dem.annotations.comquest.users.UserComQuest;

/**
 * Base of the front office stages: exposes the request's ComQuest user (the respondent), injected
 * by the host as the UserComQuest user creator.
 */
public class AbstractFrontofficeStage extends AbstractComQuestStage {

	protected UserComQuest	user;

	public UserComQuest getUser() {
		return user;
	}
}
