package view;

/** The configuration a view.ViewHost is built with; the hosts read none of it yet. */
public class HostConfig {
}
