package rendaria;

/**
 * Gives the executor of a worker thread named after the given suffix.
 */
public interface PlacementLookup {

  TaskExecutor lookup(String threadNameSuffix);
}
