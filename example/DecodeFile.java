import com.galdanix.dict.tolkdal.free.ShuffleXorStringDecoder;

import java.nio.file.Files;
import java.nio.file.Paths;

// Decodes the file named by the first argument and prints its text.
public class DecodeFile {

	public static void main(String [] args) throws Exception {
		// Needs a file path as the first argument; the whole file is read into memory.
		byte [] bytes = Files.readAllBytes(Paths.get(args[0]));
		System.out.println(new ShuffleXorStringDecoder().decode(bytes));
	}
}
