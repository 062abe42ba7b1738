// Stand-in for the androidx.databinding runtime (DataBindingComponent), the parameter type of the
// binding constructors in src/main/java/free/mp3/downloader/pro/binding/*.java and of
// LayoutDataBinderMapper.java. The project has no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
