// Stand-in for the absent DIF host framework: the action of a REST request.
package pt.bratevex.dif.controller.objects;

/**
 * The action of a REST request, from its HTTP method: POST creates, PUT updates, DELETE removes.
 */
public enum RESTAction {
	DELETE,
	POST,
	PUT
}
