package unnamed;

/**
 * Update priorities by type, as (type, priority) pairs; types not listed get 50. Layer 3 runs in
 * ascending priority, so the platforms that carry the player (29, 53) move before it (type 1).
 */
interface PriorityTable {
  short[] entries = {29, 10, 53, 10};
}
