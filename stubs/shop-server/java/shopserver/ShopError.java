// Stand-in for the app's shop server (stubs/shop-server): a refusal, answered with its HTTP status
// and {"error": {"message": ...}}.
package shopserver;

class ShopError extends RuntimeException {

	final int status;

	ShopError(int status, String message) {
		super(message);
		this.status = status;
	}
}
