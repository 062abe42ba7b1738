// Puts each AAR's classes.jar on the class path and links the app's resources with Debian's aapt:
// R for the app and the libraries, target/resources.ap_ and the test_config.properties Robolectric reads.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

// forms that aapt 1 can't read, written as it reads them
static String aaptForms(String xml) {
    xml.replaceAll(/<id name=/, '<item type="id" name=')
       .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
       .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
       .replaceAll(/"@id\//, '"@+id/')
}

def target = new File(project.build.directory)
def aarDir = new File(target, "aars")
def jarHandler = new DefaultArtifactHandler("jar")
jarHandler.addedToClasspath = true
def resDirs = []
def packages = []
def libs = []
project.artifacts.each { a ->
    if (a.type != "aar") return
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        dir.mkdirs()
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.bytes = zip.getInputStream(e).bytes
                if (e.name.startsWith("res/") && e.name.endsWith(".xml")) out.text = aaptForms(out.text)
            }
        }
    }
    def classes = new File(dir, "classes.jar")
    if (!classes.exists()) new java.util.zip.ZipOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = jarHandler
    new File(dir, "libs").listFiles()?.findAll { it.name.endsWith(".jar") }?.each { lib ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId + "-" + lib.name - ".jar", a.version, a.scope, "jar", null, jarHandler)
        extra.file = lib
        libs << extra
    }
    def res = new File(dir, "res")
    if (res.exists() && res.list().length > 0) {
        resDirs << res
        def pkg = (new File(dir, "AndroidManifest.xml").text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
        if (pkg) packages << pkg
    }
}
if (libs) project.artifacts = new LinkedHashSet(project.artifacts + libs)
def rDir = new File(target, "generated-sources/r")
rDir.mkdirs()
def apk = new File(target, "resources.ap_")
def cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
           "--min-sdk-version", "21", "--target-sdk-version", "29",
           "-M", "${project.basedir}/src/main/AndroidManifest.xml",
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "-S", "${project.basedir}/src/main/res"]
resDirs.each { cmd += ["-S", it.path] }
def assets = new File(project.basedir, "src/main/assets")
if (assets.exists()) cmd += ["-A", assets.path]
if (packages) cmd += ["--extra-packages", packages.unique().join(":")]
cmd += ["-J", rDir.path, "-F", apk.path]
def proc = cmd*.toString().execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) {
    if (!System.getProperty("aapt.lenient")) throw new RuntimeException("aapt failed:\n" + err + out)
    log.warn("aapt failed, keeping the previous R:\n" + err)
}

def config = new File(target, "test-classes/com/android/tools/test_config.properties")
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${project.basedir}/src/main/AndroidManifest.xml\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=premium.music.player.sd.downloader\n"
