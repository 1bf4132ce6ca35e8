package solvitix.model.palio;

/**
 * The public model of a Palio object; nothing in it yet.
 */
public class PalioPublicModel {
}
