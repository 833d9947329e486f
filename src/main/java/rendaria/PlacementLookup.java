package rendaria;

/**
 * Maps a placement name to the executor that serves it.
 */
public interface PlacementLookup {

  TaskExecutor lookup(String placement);
}
