package unnamed;

/** Marks an actor class with behaviour of its own beside Actor's. */
interface ActorBehavior {
}
