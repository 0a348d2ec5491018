/*
 * Declares the comquest public service, to which the form renderer stage belongs.
 */
package pt.bratevex.comquest.entities.backoffice;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(name = "Formulários dinâmicos Public Service", application = "comquest")
public class FormulariosDinamicosPublicService {

	public FormulariosDinamicosPublicService() {

	}

}
