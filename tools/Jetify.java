// Rewrites AARs built on the old support library to androidx: java -cp <jetifier-processor> Jetify.java in out [in out ...]
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBinding
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform(files, true);
    }
}
