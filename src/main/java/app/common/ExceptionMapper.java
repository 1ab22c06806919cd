package app.common;

/**
 * Marks the holder a ListenerRegisterCall reports failures for.
 */
public interface ExceptionMapper {
}
