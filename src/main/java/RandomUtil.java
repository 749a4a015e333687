import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	/**
	 * A random number from 0 to n - 1; n must be positive.
	 */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}
}
