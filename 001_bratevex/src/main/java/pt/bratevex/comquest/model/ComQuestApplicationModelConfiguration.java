package pt.bratevex.comquest.model;

import pt.bratevex.dif.utils.configurations.IApplicationModelConfigurations;

/**
 * The model configurations of the ComQuest application, bound in ComQuestAppModule for the host to
 * find.
 */
public class ComQuestApplicationModelConfiguration implements IApplicationModelConfigurations {
}
