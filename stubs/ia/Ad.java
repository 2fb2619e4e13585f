// Stand-in for the promotion SDK's loaded ad (ia.Ad; not served).
package ia;

public interface Ad {
}
