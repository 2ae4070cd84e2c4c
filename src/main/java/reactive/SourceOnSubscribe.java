package reactive;

/**
 * A load that runs when subscribed and reports to the emitter it is given.
 */
public interface SourceOnSubscribe {
    void subscribe(ValueEmitter emitter);
}
