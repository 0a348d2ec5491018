package pt.bratevex.comquest.business.api.addons;

/**
 * The changes in the life of a survey and its instances that add-ons and mailings can be bound to.
 * The names are stored (e.g. SurveyMailing.bindToEvent), so they must not change.
 */
public enum SurveyStateChange {

	/** The survey's instances are being generated (once per generation run) */
	SURVEY_GENERATION,

	/** One survey instance was created */
	INSTANCE_CREATION_ON_EACH,

	/** All the instances of a respondent were created (the generator ones included) */
	INSTANCE_CREATION_AFTER_ALL,

	/** A survey instance was saved without being submitted */
	SAVE,

	/** A survey instance was filled (submitted) */
	FILL,

	/** A survey instance was closed */
	CLOSE;
}
