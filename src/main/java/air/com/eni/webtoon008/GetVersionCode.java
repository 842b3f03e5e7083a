/*
 * Prints a fixed version string to standard output and exits.
 */
package air.com.eni.webtoon008;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("1.116");
	}

}
