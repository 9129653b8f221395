package evdalio.core.trace;

import java.util.logging.Logger;

/**
 * <p>
 * Description: 以 java.util.logging 输出跟踪信息
 * </p>
 */
public class TraceProducer {

	private Logger logger;

	public TraceProducer(String name) {
		logger = Logger.getLogger(name);
	}

	public void logError(String message) {
		// Logged at SEVERE, the highest java.util.logging level.
		logger.severe(message);
	}
}
