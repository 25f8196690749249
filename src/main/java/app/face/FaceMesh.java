/*
 * Loads a Wavefront OBJ mesh from the app assets and flattens it into per-triangle float arrays.
 * The constructor first collects v positions, vn normals and f corner tokens. It then walks the
 * tokens four at a time and emits each quad as two triangles into vertices and normals, with
 * positions scaled down by 50. copyVertices and copyNormals each write three floats and return the
 * next offset, which lets the nested calls chain.
 */
package app.face;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class FaceMesh {
    /**
     * Three floats per emitted corner, in the same order as vertices, so normals[k..k+2] belongs
     * to vertices[k..k+2].
     */
    public final float[] normals;
    public final float[] vertices;

    public FaceMesh(Context context) {
        // Raw coordinates are kept in file order, three Floats per v or vn line. faceTokens holds
        // corner strings such as 5/2/7, four per quad.
        Vector vertexValues = new Vector();
        Vector normalValues = new Vector();
        Vector faceTokens = new Vector();
        BufferedReader bufferedReader = null;
        try {
            // A missing asset throws IOException here. All lists then stay empty and both arrays
            // get zero length.
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("Regula/face.obj")));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.split(" ");
                // Switches on String.hashCode, then confirms with equals: 102 is "f", 118 is "v"
                // and 3768 is "vn". Other lines, such as vt or comments, are ignored, and an empty
                // line hashes to 0.
                int hashCode = parts[0].hashCode();
                if (hashCode != 102) {
                    if (hashCode != 118) {
                        if (hashCode == 3768 && parts[0].equals("vn")) {
                            normalValues.add(Float.valueOf(parts[1]));
                            normalValues.add(Float.valueOf(parts[2]));
                            normalValues.add(Float.valueOf(parts[3]));
                        }
                    } else if (parts[0].equals("v")) {
                        vertexValues.add(Float.valueOf(parts[1]));
                        vertexValues.add(Float.valueOf(parts[2]));
                        vertexValues.add(Float.valueOf(parts[3]));
                    }
                } else if (parts[0].equals("f")) {
                    // A plain quad line has five parts, f plus four corners. Longer faces go
                    // through expandFaces.
                    if (parts.length > 5) {
                        expandFaces(parts, faceTokens);
                    } else {
                        faceTokens.add(parts[1]);
                        faceTokens.add(parts[2]);
                        faceTokens.add(parts[3]);
                        faceTokens.add(parts[4]);
                    }
                }
            }
        } catch (IOException e) {
            // a read error keeps whatever was parsed so far
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        // Each quad of four tokens becomes two triangles of three corners with three floats each,
        // 18 floats. For example, 8 tokens give 2 quads and 36 floats. A remainder below four
        // tokens is dropped by the integer division.
        this.normals = new float[faceTokens.size() / 4 * 9 * 2];
        this.vertices = new float[faceTokens.size() / 4 * 9 * 2];
        int vertexOffset = 0;
        // Together with i2 += 3 below, the loop's i2++ moves four tokens per pass, so each pass
        // reads one quad.
        for (int i2 = 0; i2 < faceTokens.size() && i2 + 3 <= faceTokens.size(); i2++) {
            String[] first = ((String) faceTokens.get(i2)).split("/");
            int i3 = i2 + 1;
            String[] second = ((String) faceTokens.get(i3)).split("/");
            int i4 = i2 + 2;
            i2 += 3;
            String[] third = ((String) faceTokens.get(i4)).split("/");
            String[] fourth = ((String) faceTokens.get(i2)).split("/");
            // OBJ indices start at 1, so index n becomes float offset (n-1)*3. For example, token
            // 5/2/7 gives 12, the x of the fifth v line. Indices above 32767 make Short.valueOf
            // throw.
            int index1 = (Short.valueOf(first[0]).shortValue() - 1) * 3;
            int index2 = (Short.valueOf(second[0]).shortValue() - 1) * 3;
            int index3 = (Short.valueOf(third[0]).shortValue() - 1) * 3;
            int index4 = (Short.valueOf(fourth[0]).shortValue() - 1) * 3;
            // Writes corners 1,2,3 then 1,3,4, splitting the quad along its 1-3 diagonal. Each
            // call advances the offset by three.
            vertexOffset = copyVertices(copyVertices(copyVertices(copyVertices(copyVertices(copyVertices(vertexOffset, index1, vertexValues), index2, vertexValues), index3, vertexValues), index1, vertexValues), index3, vertexValues), index4, vertexValues);
        }
        int normalOffset = 0;
        for (int i6 = 0; i6 < faceTokens.size(); i6++) {
            String[] first = ((String) faceTokens.get(i6)).split("/");
            int i7 = i6 + 1;
            String[] second = ((String) faceTokens.get(i7)).split("/");
            int i8 = i6 + 2;
            i6 += 3;
            String[] third = ((String) faceTokens.get(i8)).split("/");
            String[] fourth = ((String) faceTokens.get(i6)).split("/");
            // Normals use the third slash field, so each token must have the v/vt/vn form with all
            // three parts.
            int index1 = (Short.valueOf(first[2]).shortValue() - 1) * 3;
            int index2 = (Short.valueOf(second[2]).shortValue() - 1) * 3;
            int index3 = (Short.valueOf(third[2]).shortValue() - 1) * 3;
            int index4 = (Short.valueOf(fourth[2]).shortValue() - 1) * 3;
            // Normals follow the vertex order, 1,2,3 then 1,3,4.
            normalOffset = copyNormals(copyNormals(copyNormals(copyNormals(copyNormals(copyNormals(normalOffset, index1, normalValues), index2, normalValues), index3, normalValues), index1, normalValues), index3, normalValues), index4, normalValues);
        }
    }

    private int copyVertices(int offset, int index, Vector values) {
        int i3 = offset + 1;
        // Positions are divided by 50, so a file coordinate of 25 is stored as 0.5.
        this.vertices[offset] = ((Float) values.get(index)).floatValue() / 50.0f;
        int i4 = i3 + 1;
        this.vertices[i3] = ((Float) values.get(index + 1)).floatValue() / 50.0f;
        int i5 = i4 + 1;
        this.vertices[i4] = ((Float) values.get(index + 2)).floatValue() / 50.0f;
        return i5;
    }

    private int copyNormals(int offset, int index, Vector values) {
        int i3 = offset + 1;
        // Normals are copied unscaled, since they only carry direction.
        this.normals[offset] = ((Float) values.get(index)).floatValue();
        int i4 = i3 + 1;
        this.normals[i3] = ((Float) values.get(index + 1)).floatValue();
        int i5 = i4 + 1;
        this.normals[i4] = ((Float) values.get(index + 2)).floatValue();
        return i5;
    }

    // Splits a face with more than four corners into groups of four tokens.
    private static void expandFaces(String[] tokens, Vector faces) {
        // For five corners a..e, this emits a,b,c,d then b,c,d,e and stops: i becomes 3, and 3 + 3
        // is not below the length 6.
        int i = 2;
        while (i + 3 < tokens.length) {
            faces.add(tokens[1]);
            int i2 = i + 1;
            faces.add(tokens[i]);
            int i3 = i2 + 1;
            faces.add(tokens[i2]);
            faces.add(tokens[i3]);
            faces.add(tokens[2]);
            faces.add(tokens[i2]);
            faces.add(tokens[i3]);
            faces.add(tokens[i3 + 1]);
            // i advances by one per pass, so consecutive groups of four overlap.
            i = i2;
        }
    }
}
