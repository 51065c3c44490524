/*
 * Describes a build as shape, radius, height and fill, and decides block by block whether an
 * offset (x, y, z) belongs to it. The constructor validates and normalises the height. contains
 * tests a block against the shape's solid volume, and required narrows that to the outer shell for
 * hollow plans by probing the six face neighbours through contains. Horizontal offsets range over
 * -radius..radius and layers over 0..height-1.
 */
package net.lorrevio.blockforma;

import java.util.Locale;

/** Immutable 2D and 3D construction plan. */
public record BuildPlan(Shape shape, int radius, int height, Fill fill) {
    public enum Shape { SPHERE, DOME, CYLINDER, CONE, CUBE, PYRAMID, OCTAHEDRON, ICOSAHEDRON, CIRCLE, SQUARE, DIAMOND, TRIANGLE, POLYGON;
        /**
         * Matches English and Spanish aliases, accented or not, ignoring case under the root
         * locale; any other text throws with a translated message.
         */
        public static Shape parse(String s) { return switch (s.toLowerCase(Locale.ROOT)) {
            case "sphere", "esfera" -> SPHERE; case "dome", "cupula", "cúpula" -> DOME; case "cylinder", "cilindro" -> CYLINDER; case "cone", "cono" -> CONE; case "cube", "cubo" -> CUBE; case "pyramid", "piramide", "pirámide" -> PYRAMID; case "octahedron", "octaedro", "rombo3d" -> OCTAHEDRON; case "icosahedron", "icosaedro" -> ICOSAHEDRON; case "circle", "circulo", "círculo" -> CIRCLE; case "square", "cuadrado" -> SQUARE; case "diamond", "rombo" -> DIAMOND; case "triangle", "triangulo", "triángulo" -> TRIANGLE; case "polygon", "poligono", "polígono" -> POLYGON;
            default -> throw new IllegalArgumentException(Lang.text("geometry.forma-desconocida-0", s)); }; }
    }
    public enum Fill { HOLLOW, SOLID }

    /**
     * Both checks run before the height is normalised, so a flat shape given height 0 is rejected
     * even though it would become one layer.
     */
    public BuildPlan {
        if (radius < 1) throw new IllegalArgumentException(Lang.text("geometry.el-radio-debe-ser-al-menos-1"));
        if (height < 1) throw new IllegalArgumentException(Lang.text("geometry.la-altura-debe-ser-al-menos-1"));
        height = naturalHeight(shape, radius, height);
    }

    public static int naturalHeight(Shape shape, int radius, int suppliedHeight) {
        return switch (shape) {
            case CIRCLE, SQUARE, DIAMOND, TRIANGLE, POLYGON -> 1;
            default -> suppliedHeight;
        };
    }
    /**
     * Domes, cones and pyramids get radius + 1 layers and other 3D shapes the full diameter, so
     * radius 12 gives 13 or 25.
     */
    public static int automaticHeight(Shape shape, int radius) {
        return switch (shape) { case DOME, CONE, PYRAMID -> radius + 1; case CIRCLE, SQUARE, DIAMOND, TRIANGLE, POLYGON -> 1; default -> radius * 2 + 1; };
    }
    /**
     * Maps layers 0..height-1 linearly onto -radius..radius; with radius 12 and height 25, y = 0
     * gives -12 and y = 24 gives 12, and a single layer gives 0.
     */
    private double centeredY(int y) { return height == 1 ? 0.0 : ((y - (height - 1) / 2.0) * 2.0 * radius / (height - 1)); }

    public boolean isFlat() { return switch (shape) { case CIRCLE, SQUARE, DIAMOND, TRIANGLE, POLYGON -> true; default -> false; }; }
    /** True for hollow 3D plans. */
    public boolean isWaterTight() { return !isFlat() && fill == Fill.HOLLOW; }
    public boolean contains(int x, int y, int z) {
        if (Math.abs(x) > radius || Math.abs(z) > radius || y < 0 || y >= height) return false;
        return switch (shape) {
            case SQUARE -> true;
            case CUBE -> true;
            case CYLINDER -> roundContains(x, y, z);
            case CONE -> roundContains(x, y, z);
            case SPHERE, DOME, CIRCLE -> roundContains(x, y, z);
            // The half-width falls linearly to 0 at the top layer, and the epsilon stops floor
            // from losing a step to rounding; radius 12 and height 13 give floor(12 * 0.5) = 6 at
            // layer 6.
            case PYRAMID -> { int r = (int) Math.floor(radius * (height == 1 ? 1.0 : 1.0 - y / (double) (height - 1)) + 1.0E-6); yield Math.abs(x) <= r && Math.abs(z) <= r; }
            case OCTAHEDRON -> Math.abs(x) + Math.abs(z) + Math.abs(centeredY(y)) <= radius + 1.0E-6;
            case ICOSAHEDRON -> icosahedronContains(x, y, z);
            case DIAMOND -> Math.abs(x) + Math.abs(z) <= radius;
            case TRIANGLE -> z >= -radius && z <= radius && Math.abs(x) <= radius - Math.max(0, z);
            case POLYGON -> regularPolygonContains(x, z, 6);
        };
    }

    private boolean roundContains(int x, int y, int z) {
        // Spheres use the centred layer, while domes map layer 0 to 0 and the top layer to radius,
        // giving the upper half of a sphere; the other round shapes ignore y.
        double py = shape == Shape.SPHERE ? centeredY(y) : shape == Shape.DOME ? (height == 1 ? 0.0 : y * (double) radius / (height - 1)) : 0.0;
        // Cones taper from the base through every layer until they become a single apex point.
        double max = shape == Shape.CONE ? radius * (height == 1 ? 1.0 : 1.0 - y / (double) (height - 1)) : radius;
        return x * (double) x + z * (double) z + py * py <= max * max + 1.0E-6;
    }

    private boolean regularPolygonContains(int x, int z, int sides) {
        // A regular polygon is the intersection of its outward half-planes.
        for (int i = 0; i < sides; i++) {
            // Vertices start at (0, -radius) and follow increasing angle, and the cross product is
            // negative only for points outside an edge; for example, the centre scores 0.866 *
            // radius^2 on the first edge.
            double a0 = Math.PI * 2 * i / sides - Math.PI / 2, a1 = Math.PI * 2 * ((i + 1) % sides) / sides - Math.PI / 2;
            double x0 = radius * Math.cos(a0), z0 = radius * Math.sin(a0), x1 = radius * Math.cos(a1), z1 = radius * Math.sin(a1);
            if ((x1 - x0) * (z - z0) - (z1 - z0) * (x - x0) < -1.0E-6) return false;
        }
        return true;
    }
    private boolean icosahedronContains(int x, int y, int z) {
        // Intersection of three golden-ratio slabs around the centred volume.
        double phi = (1.0 + Math.sqrt(5.0)) / 2.0;
        double nx = x / (double) radius, ny = centeredY(y) / radius, nz = z / (double) radius;
        double s = 1.0 / phi;
        return Math.abs(nx) + Math.abs(ny) * s <= 1.000001
                && Math.abs(ny) + Math.abs(nz) * s <= 1.000001
                && Math.abs(nz) + Math.abs(nx) * s <= 1.000001;
    }

    /** Whether the block belongs to the build; hollow plans keep only blocks with an open neighbour. */
    public boolean required(int x, int y, int z) {
        // Because contains excludes y < 0 and y >= height, the bottom and top layers always count
        // as exposed, so a hollow flat plan keeps every block.
        if (!contains(x, y, z) || fill == Fill.SOLID) return contains(x, y, z);
        return !contains(x + 1, y, z) || !contains(x - 1, y, z) || !contains(x, y + 1, z)
                || !contains(x, y - 1, z) || !contains(x, y, z + 1) || !contains(x, y, z - 1);
    }
}
