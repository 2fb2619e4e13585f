package errors

/** Thrown when the application hands the camera screens unusable parameters. */
class InvalidParamsException(message: String) : RuntimeException(message)
