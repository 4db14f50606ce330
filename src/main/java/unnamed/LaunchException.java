package unnamed;

/** No activity handles the URL. */
public final class LaunchException extends PlatformRequestException {
}
